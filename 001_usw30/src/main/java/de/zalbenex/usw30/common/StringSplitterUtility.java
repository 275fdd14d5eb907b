package de.zalbenex.usw30.common;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains some utility methods to split byte arrays into
 * string values, either in fixed length segments or at null-byte separators.
 */
public final class StringSplitterUtility 
{
    /**
     * The private constructor to use the utility as a library class.
     */
    private StringSplitterUtility() 
    {
        // nothing to do here
    }

    /**
     * Splits the given array into fixed length segments and converts each into a trimmed string.<br />
     * @param aByteArray the byte array to split into strings
     * @param initialOffset the initial offset
     * @param segmentLength the segment length
     * @param progDiag progress dialog
     * @return the ArrayList of strings
     */
    public static List splitFixedLengthArray(byte[] aByteArray, int initialOffset, int segmentLength,
        DefaultProgressDialog progDiag) 
    {
        if (aByteArray == null) 
        {
            return null;
        }
        // Integer division drops a trailing partial segment: length 25, offset 3 and segment 10
        // give 2 segments, and the last 2 bytes are ignored. segmentLength must not be 0, or an
        // ArithmeticException is thrown.
        int segmentSize = (aByteArray.length - initialOffset) / segmentLength;

        List list = new ArrayList(segmentSize);
        for (int ii = 0; ii < segmentSize; ii++) 
        {
            // One extra byte stays 0 after the copied segment.
            byte[] helpArray = new byte[segmentLength + 1];
            System.arraycopy(aByteArray, ii * segmentLength + initialOffset, helpArray, 0, segmentLength);
            String name = ASCIICodeUtility.toString(helpArray).trim();
            list.add(name);
            if (progDiag != null)
            {
                progDiag.setDetailedText(name);
                progDiag.step();
            }
        }
        return list;
    }

    /**
     * Splits the given array into sub-arrays at separator and removes all separators.<br />
     * @param aByteArray the input byte array to split into string values at separator
     * @param initialOffset the initial offset
     * @param progDiag the option progress dialog
     * @return the ArrayList of strings
     */
    public static List splitVariableLengthArray(byte[] aByteArray, int initialOffset, DefaultProgressDialog progDiag) 
    {
        // A null array gives null, not an empty list.
        if (aByteArray == null) return null;

        List list = new ArrayList();
        int tempIdx = initialOffset;

        while (true)
        {
            // Runs of zero bytes are skipped, so repeated separators give no empty strings:
            // "A\0\0B" gives ["A", "B"].
            while (tempIdx < aByteArray.length && aByteArray[tempIdx] == 0)
            {
                tempIdx++;
            }
            if (tempIdx >= aByteArray.length) break;
            // Without a closing zero byte, the last string runs to the end of the array.
            int tempEndIdx = aByteArray.length;
            for (int i = tempIdx; i < aByteArray.length; i++)
            {
                if (aByteArray[i] == 0) 
                {
                    tempEndIdx = i;
                    break;
                }
            }
            byte[] helpArray = new byte[tempEndIdx - tempIdx + 1];
            System.arraycopy(aByteArray, tempIdx, helpArray, 0, tempEndIdx - tempIdx);
            String name = ASCIICodeUtility.toString(helpArray).trim();
            list.add(name);
            if (progDiag != null)
            {
                progDiag.setDetailedText(name);
                progDiag.step();
            }
            // The next pass starts on the separator, which the skip loop then consumes.
            tempIdx = tempEndIdx;
        } 
        return list;
    }
}
