/*
 * Declares no methods, so any class can implement it without adding members.
 */
package product.bundle.service;

public interface TCProductServiceInterface {

}
