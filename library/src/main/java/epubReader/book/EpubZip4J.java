package epubReader.book;

import epubReader.parser.NcxParser;
import epubReader.parser.OpfParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class handles the reading of the epub file using the library
 * &quot;zip4j&quot;.
 */
public class EpubZip4J {
	
   /**
    * Stores the file name of all stored files in the archive. The order of the file names
    * is the same as the order of the file data (index)
    */
   private List<String> fTempFileNameList;
   
   /**
    * Stores the data of all files in the archive. The order of the file data is the
    * same as the order of the file names (index)
    */
   private List<String> fTempFileDataList;
   
   /**
    * Stores the generated book
    */
   private Book fBook;
   
   /**
    * Default constructor
    */
   public EpubZip4J() {
   }
   
   /**
    * Reads the epub archive at the given path and builds a book from it.
    * 
    * @param zipFilePath Path of the epub archive
    * @return The generated book
    * @throws ZipException
    * @throws IOException
    * @throws XmlPullParserException 
    */
   public Book getBook(String zipFilePath) throws ZipException, IOException, XmlPullParserException {
      //Initialize structures
      fTempFileNameList = new ArrayList<String>();
      // The lists and the book are recreated on every call, so a reused instance carries nothing
      // over. Both steps share these fields, so calls on one instance must not overlap.
      fTempFileDataList = new ArrayList<String>();
      fBook = new Book();
      
      //Open file and build file list of all files stored in specified file
      ZipFile zipFile = new ZipFile(zipFilePath);
      
      //First process all general entries within the zip-file
      processGeneral(zipFile);
      
      //Then process all content
      processContent();
	  
      // The order is required. processContent() reads the content names that the .ncx entry set
      // during processGeneral(). Without an .ncx entry the name list stays empty, and the content
      // map stays empty too.
      return fBook;
   }
   
   /**
    * Processes all epub entries expected to have general information as
    * valuable content, like metadata, stylesheets, table of contents ...
    * 
    * @param zipFile
    * @throws ZipException
    * @throws IOException
    * @throws XmlPullParserException 
    */
   private void processGeneral(ZipFile zipFile) throws ZipException, IOException, XmlPullParserException {
      //Temporary streams, used throughout runtime
      ZipInputStream zis = null;
      // Declared outside the loop so that the finally block can close the streams of the current
      // entry. Closing a ByteArrayOutputStream again has no effect.
      ByteArrayOutputStream baos = null;
      
      //Process all entries (files) of the zipFile
      @SuppressWarnings("rawtypes")
	  List fileHeaderList = zipFile.getFileHeaders();
      
      for (int n=0; n<fileHeaderList.size(); n++) {
         try {
            // A continue inside the try still runs the finally block. Because the stream is opened
            // before the directory check, a directory entry's stream is closed as well.
            FileHeader fileHeader = (FileHeader) fileHeaderList.get(n);
            if (fileHeader != null) {
               //Get input stream of this entry (at current position)
               zis = zipFile.getInputStream(fileHeader);
            } else {
               //No file header found for this entry --> Skip
               continue;
            }
                        
            if (fileHeader.isDirectory()) {
               //Is of type directory and therefore is skipped
               continue;
            }
            
            // The extension check ignores case. A .css entry is not .ncx or .opf, so it also
            // reaches the final else below. Its stream is already drained by then, so it is
            // recorded there with empty data.
            if (fileHeader.getFileName().toLowerCase().endsWith(".css")) {
               //Current entry is of file type css --> Process as css file
               
               //Set file path
               fBook.getCssFilePathList().add(fileHeader.getFileName());
               
               //Set file data
               //    Data might be any file type, like png, jpg ... within the archive,
               //    but everything will be stored as String (UTF-8)
               baos = new ByteArrayOutputStream();
               int ch = -1;
               while ((ch = zis.read()) != -1) {
                  baos.write(ch);
               }
               // new String(bytes, "UTF-8") replaces invalid byte sequences with U+FFFD. Binary
               // entries such as images therefore cannot be rebuilt from the stored text.
               String data = new String (baos.toByteArray(), "UTF-8");
               fBook.getCssFileDataList().add(data);
            }
            
            
            // The setters overwrite earlier values, so if the archive holds several .ncx or .opf
            // entries, the last one processed wins.
            if (fileHeader.getFileName().toLowerCase().endsWith(".ncx")) {
	            //Current entry is of file type ncx --> Process as Body TOC file
	            
	            //Create new NCX system parser with current entry input stream and store information in Book object
               NcxParser ncxp = new NcxParser(zis);
               fBook.setTableOfContentList(ncxp.getTableOfContentList());
               fBook.setAuthorList(ncxp.getAuthorList());
               fBook.setTitle(ncxp.getTitle());
               fBook.setContentCompositeNameList(ncxp.getContentCompositeNameList());
               fBook.setPageMap(ncxp.getPageMap());
            } else if (fileHeader.getFileName().toLowerCase().endsWith(".opf")) {
	            //Current entry is of file type opf --> Process as OPF file
	            
	            //Create new OPF parser with current entry input stream and store information in Book object
               OpfParser opfp = new OpfParser(zis);
               
               //Store OPF information in book
               fBook.setPublisher(opfp.getPublisher());
               fBook.setRights(opfp.getRights());
               fBook.setSource(opfp.getSource());
               fBook.setSubjectList(opfp.getSubjectList());
               fBook.setLanguage(opfp.getLanguage());
            } else {
               //Get relative filePath of the file within the archive
               String fileName = fileHeader.getFileName();
               String data = "";
               
               //Store the data of the given entry and the corresponding file path/name
               baos = new ByteArrayOutputStream();
               int ch = -1;
               while ((ch = zis.read()) != -1) {
                  baos.write(ch);
               }
               data = new String (baos.toByteArray(), "UTF-8");
               
               // The data and its name are appended together, so index m points to the same entry
               // in both lists.
               fTempFileDataList.add(data);
               fTempFileNameList.add(fileName);
            }
         } finally {
            closeFileHandlers(zis, baos);
         }
      }
   }
   
   /**
    * Closes the given streams, if they exist.
    * 
    * @param zis
    * @param baos
    * @throws IOException
    */
   private void closeFileHandlers(ZipInputStream zis, OutputStream baos) throws IOException {
      //Close ByteArrayStream
      if (baos != null) {
         baos.close();
         baos = null;
      }
      
      //Close ZipInputStream
      if (zis != null) {
         zis.close();
         zis = null;
      }
   }
   
   /**
    * Processes all data of the book regarding the book's content regulations.
    * (Stored in toc.ncx file within OEBPS folder). The class.variables
    * 
    *    fTempFileNameList
    *    fTempFileDataList
    *    
    *    are prepared from the processGeneral() method. These lists are filled
    *    with the content data from the archive file. So, the content data could
    *    be assigned to each content section specified within the toc.ncx of the
    *    book
    */
   private void processContent() {
      //Iterate through the content names of the ncx file & find the corresponding archive files
      List<String> contentCompositeNameList = fBook.getContentCompositeNameList();
      // A new map is filled and stored on the book only at the end, and only if it is non-empty.
      Map<String, String> contentDataMap = new HashMap<String, String>();
      
      int fileNameListSize = contentCompositeNameList.size();
      int tempFileDataListSize = fTempFileDataList.size();
      
      for (int n=0; n<fileNameListSize; n++) {
         //get filename
         String compositeContentName = contentCompositeNameList.get(n);
         
         //Separate filename if the name contains internal references
         String fileName = compositeContentName;
         if (compositeContentName.contains("#")) {
            // Only the part before the first '#' is kept. Example: "ch1.xhtml#sec2" becomes
            // "ch1.xhtml".
            String[] parts = compositeContentName.split("#");
            fileName = parts[0];
         }
         
         //Search this filename within the file list of the archive
         for (int m=0; m<tempFileDataListSize; m++) {
            // This is a substring test, not an equality test. "ch1.xhtml" matches
            // "OEBPS/ch1.xhtml". The duplicate check uses fileName, while the map key is the last
            // path segment. The two agree only when fileName has no '/'. Otherwise, later matches
            // overwrite the value under the same key.
            if (fTempFileNameList.get(m).contains(fileName) && !contentDataMap.containsKey(fileName)) {
               //if found: add filename as key & data as value
               String archiveFilePath = fTempFileNameList.get(m);
               String archiveFileName = archiveFilePath;
               if (archiveFilePath.contains("/")) {
                  String[] parts = archiveFilePath.split("/");
                  // Example: "OEBPS/Text/ch1.xhtml" becomes the key "ch1.xhtml". Files with the
                  // same name in different folders share one key, and the last match wins.
                  archiveFileName = parts[parts.length -1];
               }
               
               contentDataMap.put(archiveFileName, fTempFileDataList.get(m));
            }
         }
         
         //TODO handle exception if content is not found (& print a warning
         //     to log. Might also be, that this content file is not parsed
         //     by the reader)         
      }
      
      //save content data map into book
      if (contentDataMap.size() > 0) {
         // When nothing matched, the book keeps its initial empty map.
         fBook.setContentDataMap(contentDataMap);
      }
   }
}
