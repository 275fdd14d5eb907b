package de.zalbenex.usw30.addons.commandframe;

/**
 * Holds a Remote-Control-Unit command
 */
public class RCUCommand
{
    /**
     * Both fields stay null when the no-argument constructor is used.
     */
    private String name;
    private String command;
    
    /**
     * Initializes a RCUCommand. 
     */
    public RCUCommand()
    {
        super();
    }

    /**
     * Initializes a RCUCommand. 
     *
     * @param name name of the command
     * @param command command
     */
    public RCUCommand(String name, String command)
    {
        super();
        
        this.name = name;
        this.command = command;
    }
    
    /**
     * Sets the name (of the command) to <code>name</code>. 
     *
     * @param name name of the command
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the name of the command.
     *
     * @return name of the command
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the command to <code>command</code>.
     *
     * @param command command
     */
    public void setCommand(String command)
    {
        this.command = command;
    }

    /**
     * Returns the command.
     *
     * @return command
     */
    public String getCommand()
    {
        return command;
    }
    
    /**
     * Only the name is returned, so lists or combo boxes showing these objects display the name,
     * not the command text.
     */
    public String toString ()
    {
        return name;
    }
}
