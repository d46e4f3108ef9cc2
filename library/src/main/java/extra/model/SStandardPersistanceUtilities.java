/*
 * Helpers for XML persistence. startStandardToXML opens an XMLWriter at a location and writes the
 * XML declaration, endStandardToXML closes that writer, and fileToDocument parses a file into a
 * DOM Document. Writes through the returned writer belong between the start and end calls.
 */
package extra.model;

import core.utilities.ExceptionWrapper;
import core.utilities.XMLUtils;

import java.io.IOException;

import main.utilities.XMLWriter;

import org.w3c.dom.Document;

public class SStandardPersistanceUtilities
{
   public XMLWriter startStandardToXML(String loc) throws IOException
   {
      // Constructor can throw an IOException.
      XMLWriter xw = new XMLWriter(loc);

      xw.declareXML();

      return xw;
   }

   public void endStandardToXML(XMLWriter xw) throws IOException
   {
      xw.closeWriter();
   }

   public Document fileToDocument(String sourceFileName) throws ExceptionWrapper
   {
      return XMLUtils.parseXmlFile(sourceFileName);// may throw ExceptionWrapper
   }
}
