package de.zalbenex.usw30.plugins.data;

/**
 * {@link Argument} builder class.
 */
public class Argument$Builder {
	private String description;
	private final String name;
	private String ref;
	/**
	 * Arguments built without setType get the Byte type.
	 */
	private Value$TYPE type = Value$TYPE.Byte;
	private String value;

	public Argument$Builder(String name) {
		this.name = name;
	}

    /**
     * Creates the argument of this builder configuration
     * @return Configured argument
     */
    public Argument buildArgument() {
    	return new Argument(this);
    }

    public final String getDescription() {
      return description;
    }

    public final String getName() {
      return name;
    }

    public String getRef() {
        return ref;
    }

    public final Value$TYPE getType() {
      return type;
    }

    public final String getValue() {
      return value;
    }

	public void setDescription(String description) {
		this.description = description;
	}

    public void setRef(String ref) {
        this.ref = ref;
    }

	public void setType(final Value$TYPE type) {
		this.type = type;
	}

	public void setValue(final String value) {
		this.value = value;
	}


}
