package garneVik.bundle.service;

/**
 * This is the Combined Player Library Service Interface.
 */
public interface SGarneVikLibraryServiceInterface
{
  /**
   * Returns the identifier of this Combined Player Library.
   * @return Identifier.
   */
  String getIdentifier();
}
