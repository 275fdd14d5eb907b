/*
 * Text model for the provider and net ID fields that accepts an insert only when the result stays
 * within four characters, all taken from the given table, and stores it in upper case.
 */
package de.zalbenex.usw30.plugins.units;

import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class HexFieldDocument extends PlainDocument
{
   private final String allowedCharacters;
   private final int maxLength;
   
   public HexFieldDocument(String hexTable, int length)
   {
      super();
      this.allowedCharacters = hexTable;
      this.maxLength = 4;
   }

   @Override
   public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException
   {
      if(str == null || offs>=maxLength)
      {
         return;
      }
      
      String inputStr = str;
      
      if(str.length() > maxLength) 
      {
         inputStr=inputStr.substring(0, maxLength);
      }
      
      // Inserts are all or nothing: with "AB" already present, inserting "123" gives 2 + 3 = 5 >
      // 4, so the whole string is dropped rather than cut.
      if (getLength() + inputStr.length() > maxLength)
      {
         return;
      }
      for (int i=0; i < inputStr.length(); i++)
      {
         
         if (this.allowedCharacters.indexOf(String.valueOf(inputStr.charAt(i))) == -1)
         {
            return;
         }
      }
      super.insertString(offs, inputStr.toUpperCase(Locale.getDefault()), a);
   }


}
