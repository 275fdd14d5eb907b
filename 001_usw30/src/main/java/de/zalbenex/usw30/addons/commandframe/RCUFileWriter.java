package de.zalbenex.usw30.addons.commandframe;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Provides method to write all Remote Control Unit Commands to a given file.
 * 
 */
public class RCUFileWriter
{
    /**
     * Writes all commands listed in the given list of {@link RCUCommand}
     * objects.
     * 
     * @param file file to write the commands to
     * @param rcuCommandList list of {@link RCUCommand}
     * 
     * @return <code>true</code> file was written.
     * 
     * @throws IOException any write error occurs
     * @throws IllegalArgumentException file or rcuCommandList is <code>null</code>
     */
    public boolean writeFile(File file, List rcuCommandList)
            throws IOException
    {
        if (file == null)
            throw new IllegalArgumentException("file is null");
        
        if (rcuCommandList == null)
            throw new IllegalArgumentException("list is null");
        
        // FileWriter replaces any existing content of the file.
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        try
        {
            Iterator commandIterator = rcuCommandList.iterator();
            while (commandIterator.hasNext())
            {
                RCUCommand command = (RCUCommand) commandIterator.next();
                // Writes one "<name>command" line per entry, the format RCUFileReader parses. A
                // name containing '>' or an empty command would not read back the same.
                writer.write("<");
                writer.write(command.getName());
                writer.write(">");
                writer.write(command.getCommand());
                writer.newLine();
            }
        }
        finally
        {
            // Closing in finally also runs when a write throws. An empty list produces an empty
            // file.
            try
            {
                writer.flush();
            }
            finally
            {
                writer.close();
            }
        }
        
        return true;
    }
}
