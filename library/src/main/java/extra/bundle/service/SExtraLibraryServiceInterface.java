/*
 * Service contract whose implementations report a fixed string identifier.
 */
package extra.bundle.service;

public interface SExtraLibraryServiceInterface
{
   String getIdentifier();      
}
