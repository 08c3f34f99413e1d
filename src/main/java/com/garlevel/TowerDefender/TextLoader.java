/*
 * Reads one language's strings from a packed resource file into a Vector. The file holds counts,
 * language names, one 8-byte value per language, a table of string byte lengths for every
 * language, then the text. loadText reads the headers, skips to the chosen language's row of
 * lengths and its text, and appends each string in order. The two private buffers exist only
 * during a load.
 */
package com.garlevel.TowerDefender;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class TextLoader
{
    private byte[]        readBuffer;
    private StringBuffer  buffer;
    
    public final void loadText(Vector texts, String fileName,
            int languageIndex)
    {
        DataInputStream txtStream = null;
        InputStream is = null;
        try
        {
            is = "".getClass().getResourceAsStream("/" + fileName);
            txtStream = new DataInputStream(is);
            //--- string reading buffers
            readBuffer = new byte[2];
            buffer = new StringBuffer();
            
            //--- read Number of languages
            byte numLanguage = (byte) readInt(txtStream, 1);
            
            //--- read Number of string literals
            short numLiteral = (short) readInt(txtStream, 2);
            if ((numLanguage == 0) || (numLiteral == 0))
                throw new Exception(
                        "no languages or text id's are present in the file");
            
            //--- read The header for the lenght of the languages
            byte[] NumLength = new byte[numLanguage];
            for (int i = 0; i < numLanguage; i++)
            {
                NumLength[i] = (byte) readInt(txtStream, 1);
            }
            
            //--- read Language name
            String[] language = new String[numLanguage];
            for (int i = 0; i < numLanguage; i++)
            {
                // Name lengths are masked to 0..255 bytes.
                language[i] = readChars(txtStream, NumLength[i] & 0xFF);
            }
            
            byte language_text = (byte) languageIndex;
            
            //--- read Header for Length of each Language text
            long[] textFileLength = new long[numLanguage];
            for (int i = 0; i < numLanguage; i++)
            {
                textFileLength[i] = readLong(txtStream);
            }
            
            
            //make text to be skipped to languageIndex
       
            txtStream.skip(language_text * numLiteral << 1);


            short[] languageTextLength = new short[numLiteral];
            for (int i = 0; i < numLiteral; i++)
            {
                languageTextLength[i] = (short) readInt(txtStream, 2);
            }

            // Counts the bytes of length rows after the chosen language: with 3 languages, 10
            // strings and index 1, 60 - 20 - 20 = 20.
            int bytesLeft = (numLanguage * numLiteral << 1)
                            - (language_text * numLiteral << 1)
                            - (numLiteral << 1);
            if (bytesLeft > 0)
            {
                txtStream.skip(bytesLeft);
            }

            // skip the text of the languages previous to the language selected
            if (textFileLength[language_text] > 0)
            {
                txtStream.skip(textFileLength[language_text]);
            }
            
            //--- read language text
            for (int i = 0; i < numLiteral; i++)
            {
                // Masks the stored length to 0..65535 so lengths above 32767 don't go negative.
                texts.addElement(readChars(txtStream, languageTextLength[i] & 0xFFFF));
            }
            txtStream.close();
            is.close();
            buffer = null;
            readBuffer = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * charCount is a byte count: each 2-byte pair becomes one char, low byte first, so bytes 0x41
     * 0x00 give 'A'. The shared buffer is cleared and reused on each call.
     */
    private String readChars(DataInputStream inputStream, int charCount)
            throws IOException
    {
        if (buffer.length() > 0)
            buffer.delete(0, buffer.length());
        for (int i = 0; i < charCount; i += 2)
        {
            inputStream.read(readBuffer);
            buffer.append((char) (((readBuffer[1] & 0xFF) << 8)
                    + (readBuffer[0] & 0xFF)));
        }
        return buffer.toString();
    }
    
    /**
     * Little-endian: bytes 0x34 0x12 with numBytes 2 give 0x1234.
     */
    private static int readInt(InputStream inputStream, int numBytes)
            throws IOException
    {
        int val = 0;
        for (int i = 0; i < numBytes; i++)
        {
            val += (inputStream.read() & 0xFF) << (i * 8);
        }
        return val;
    }
    
    /**
     * Uses the same byte order as readInt, over eight bytes.
     */
    private static long readLong(InputStream inputStream) throws IOException
    {
        long val = 0;
        for (int i = 0; i < 8; i++)
        {
            val += (inputStream.read() & 0xFF) << (i * 8);
        }
        return val;
    }
}
