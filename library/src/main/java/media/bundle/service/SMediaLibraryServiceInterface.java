package media.bundle.service;

/*
 * Interface for the classes implementing the SMediaLibrary service.
 * 
 */

public interface SMediaLibraryServiceInterface {
    
    // Returns the identifier.
    String getIdentifier();

}
