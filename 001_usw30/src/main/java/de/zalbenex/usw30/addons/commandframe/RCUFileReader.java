package de.zalbenex.usw30.addons.commandframe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Provides method to read all Remote Control Unit Commands from a given file.
 * 
 */
public class RCUFileReader
{
    private static final Logger logger = Logger.getLogger(RCUFileReader.class);
    
    /**
     * Reads the given file and creates a list of {@link RCUCommand}
     * containing all commands.
     *  
     * @param file file to read from
     * 
     * @return list of {@link RCUCommand}
     * 
     * @throws java.io.IOException any read error occurs.
     * @throws IllegalArgumentException file is <code>null</code>.
     */
    @SneakyThrows
    public List readFile(File file) throws IOException
    {
        if (file == null)
        {
            throw new IllegalArgumentException("file is null");
        }
        
        List commands = new ArrayList();        
        
        // An IOException from opening or reading reaches the caller.
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                RCUCommand command = parseLine(line);
                // Lines that do not parse are logged and skipped, so the result may be empty but
                // is never null.
                if (command != null)
                {
                    commands.add(command);
                }
            }
        }
        finally
        {
            reader.close();
        }

        return commands;
    }
    
    /**
     * Takes the given line parses it and returns the {@link RCUCommand} or <code>null</code>.
     * 
     * @param line line to parse
     *  
     * @return the parsed {@link RCUCommand} or <code>null</code>.
     */
    private RCUCommand parseLine(String line)
    {
        String commandName;
        String command;
        
        // 60 and 62 are the character codes of '<' and '>'; only their first occurrences count.
        int indexOfLessThan = line.indexOf(60);
        int indexOfGreaterThan = line.indexOf(62);
        
        if (indexOfLessThan < 0)
        {
            logger.warn("RCUFileReader.parseLine(...): '<' not found in line: " + line);
            return null;
        }
        
        // A line must start with '<'; leading spaces make it invalid.
        if (indexOfLessThan > 0)
        {
            logger.warn("RCUFileReader.parseLine(...): '<' found on wrong index: " + line);
            return null;
        }
        
        if (indexOfGreaterThan < 0)
        {
            logger.warn("RCUFileReader.parseLine(...): '>' not found in line: " + line);
            return null;
        }
        
        // A name with nothing after '>' is rejected, e.g. "<Power>". An empty name such as "<>0C"
        // is accepted.
        if (indexOfGreaterThan == line.length() - 1)
        {
            logger.warn("RCUFileReader.parseLine(...): no command given in line: " + line);
            return null;
        }

        // Example: "<Power>0C" gives name "Power" and command "0C". Any later '<' or '>' stays in
        // the command.
        commandName = line.substring(indexOfLessThan + 1, indexOfGreaterThan);
        command = line.substring(indexOfGreaterThan + 1);
        
        return new RCUCommand(commandName, command);
    }
}
