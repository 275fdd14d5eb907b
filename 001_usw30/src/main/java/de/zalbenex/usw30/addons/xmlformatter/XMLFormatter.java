/*
 * Reformats an XML file so that each tag sits on its own line, indented by nesting depth, and
 * writes the result to another file. format reads the whole source into a byte array, searches an
 * ISO-8859-1 view of it tag by tag, and writes each tag through writeLine at the current indent. A
 * closing tag lowers the indent before it is written, and an open tag that is not closed inline
 * raises it afterwards. Wherever a tag cannot be parsed, the rest of the input is copied
 * unchanged.
 */
package de.zalbenex.usw30.addons.xmlformatter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

public class XMLFormatter
{
  private static final Logger logger = Logger.getLogger(XMLFormatter.class);

  public XMLFormatter()
  {
  }

  /**
   * Returns false without opening either file when the source length is zero, and true once the
   * destination has been written. pLevel is the number of spaces per nesting level.
   */
  public boolean format(final File pSrcFile, final File pDestFile, final int pLevel)
  throws IOException
  {
    try
    {
      final int fileLength = (int)pSrcFile.length();
      if (fileLength <= 0)
      {
        return(false);
      }
      int bytePos = 0;
      final byte[] bytes = new byte[fileLength];
      final BufferedInputStream fileInput = new BufferedInputStream(new FileInputStream(pSrcFile));
      // Polls available() and sleeps 100 ms whenever nothing is ready, until the length measured
      // at the start has been collected.
      while (true)
      {
        final int available = fileInput.available();
        if (available > 0)
        {
          final byte[] tempBuffer = new byte[available];
          final int count = fileInput.read(tempBuffer);
          System.arraycopy(tempBuffer, 0, bytes, bytePos, count);
          bytePos += count;
        }
        else
        {
          logger.debug("XMLFormatter.format(...): Waiting for input data...");
          try
          {
            Thread.sleep(100); // Wait for more incoming bytes...
          }
          catch (InterruptedException ignored)
          {
          }
        }
        if (bytePos >= fileLength)
        {
          break;
        }
      }
      fileInput.close();
      final String chunk = new String(bytes, StandardCharsets.ISO_8859_1);
      // Newlines become spaces so each element can be written on a line of its own. Offsets found
      // in text are also used as offsets into bytes; ISO-8859-1 makes one char of each byte, so
      // the two match and every byte (UTF-8 text too) is written back unchanged.
      final String text = chunk.replace('\n', ' ');
      final BufferedOutputStream fileOutput = new BufferedOutputStream(new FileOutputStream(pDestFile));
      try
      {
      int indent = 0;
      // Find elements...
      bytePos = 0;
      while (bytePos < fileLength)
      {
        int startPos = text.indexOf('<', bytePos);
        // No further tag: the tail is copied from bytes, so its original newlines survive, and the
        // loop ends.
        if (startPos < 0)
        {
          fileOutput.write(bytes, bytePos, fileLength - bytePos);
          bytePos = fileLength;
          continue;
        }
        else
        {
          final String substring = text.substring(startPos + 1, startPos + 2);
          if ("/".equals(substring))
          { // </...
            // The written line starts at bytePos, so any text between the previous tag and this
            // closing tag lands on the same line as the closing tag.
            final int endPos = text.indexOf('>', bytePos + 2);
            if (endPos < 0)
            {
              fileOutput.write(bytes, bytePos, fileLength - bytePos);
              bytePos = fileLength;
              continue;
            }
            final String line = text.substring(bytePos, endPos + 1).trim();
            // The indent drops before writing so the closing tag lines up with its opener; an
            // unmatched closing tag is logged and the indent is held at zero.
            indent -= pLevel;
            if (indent < 0)
            {
              logger.error("XMLFormatter.format(...): indent < 0, line = " + line);
              indent = 0;
            }
            writeLine(fileOutput, line, indent);
            bytePos = endPos + 1;
            continue;
          }
          else
          { // <...
            String key = null;
            // Keyword
            int spcPos = text.indexOf(' ', startPos + 1);
            int fwdPos = text.indexOf('/', startPos + 1);
            int gthPos = text.indexOf('>', startPos + 1);
            int minPos = text.length() + 1;
            if ((startPos+1 < spcPos) && (spcPos < minPos))
            {
              minPos = spcPos;
            }
            if ((startPos+1 < fwdPos) && (fwdPos < minPos))
            {
              minPos = fwdPos;
            }
            if ((startPos+1 < gthPos) && (gthPos < minPos))
            {
              minPos = gthPos;
            }
            // When no delimiter follows, minPos stays at length + 1, the key stays null and the
            // rest is copied as it is.
            if ((minPos >= 0) && (minPos <= text.length()))
            {
              key = text.substring(startPos + 1, minPos);
            }
            else
            {
              logger.error("XMLFormatter.extractKeyword(...): Unable to extract keyword from: " + text.substring(bytePos + 1));
            }
            if (key == null)
            {
              fileOutput.write(bytes, bytePos, fileLength - bytePos);
              bytePos = fileLength;
              continue;
            }
            int endPos = text.indexOf('>', startPos + key.length());
            final int nextPos = text.indexOf('<', endPos + 1);
            String next;
            if (nextPos <= endPos + 1)
            {
              next = "";
            }
            else
            {
              next = text.substring(endPos + 1, nextPos).trim();
            }
            // Text before the next '<' keeps the whole element on one line: for "<b>hi</b>",
            // endPos moves from 2 to 8.
            if (next.length() > 0)
            {
              endPos = text.indexOf('>', nextPos); // For <...>...</...>
            }
            // Finds the first '/' after the key that is not inside double quotes, counting quotes
            // from the tag start; a slash in a quoted attribute value is skipped.
            fwdPos = text.indexOf('/', startPos + key.length());
            while (fwdPos >= 0)
            { // Handle additional / within quotes
              final String uptoSlash = text.substring(startPos, fwdPos);
              if ((countQuotes('"', uptoSlash) % 2) != 0)
              {
                fwdPos = text.indexOf('/', fwdPos + 1);
                continue;
              }
              break;
            }
            if ((endPos >= 0) && (fwdPos >= 0))
            {
              final String line = text.substring(bytePos, endPos + 1).trim();
              writeLine(fileOutput, line, indent);
              // A '/' beyond endPos means the tag is neither self-closed nor closed inline.
              // Tracing "<a><b/></a>" with level 2: "<a>" has endPos 2 and '/' at 5, so the indent
              // becomes 2; "<b/>" has '/' at 5 before endPos 6 and leaves the indent alone; "</a>"
              // brings it back to 0.
              if ((fwdPos > endPos) && (!"?xml".equals(key)))
              { // <...>
                indent += pLevel;
              }
              bytePos = endPos + 1;
            }
            else
            {
              fileOutput.write(bytes, bytePos, fileLength - bytePos);
              bytePos = fileLength;
            }
            continue;
          }
        }
      }
      }
      finally
      {
        fileOutput.close();
      }
    }
    catch (Throwable t)
    {
      throw t;
    }
    return(true);
  }

  /**
   * Counts double-quote characters in pText; the search always looks for '"', whatever pChar
   * holds.
   */
  private static int countQuotes(final char pChar,
                                 final String pText)
  {
    int count = 0;
    int offset = 0;
    do
    {
      offset = pText.indexOf('"', offset);
      if (offset >= 0)
      {
        count++;
        offset++;
      }
    }
    while (offset >= 0);
    return(count);
  }

  /**
   * Builds one buffer of pIndent spaces, the line and '\n'. ISO-8859-1 gives one byte per char, so
   * the line fills exactly pLine.length() bytes.
   */
  private static void writeLine(final BufferedOutputStream pOutput,
                                final String pLine,
                                final int pIndent)
  throws IOException
  {
    final byte[] lineBuffer = new byte[pIndent + pLine.length() + 1];
    for (int i = 0; i < pIndent; i++)
    {
      lineBuffer[i] = ' ';
    }
    System.arraycopy(pLine.getBytes(StandardCharsets.ISO_8859_1), 0, lineBuffer, pIndent, pLine.length());
    lineBuffer[lineBuffer.length-1] = '\n';
    pOutput.write(lineBuffer);
  }

}
