package de.zalbenex.usw30.plugins.data;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Refined description of an unit plugin parameter. An argument describes a
 * constant value perhaps a step number or a register address. Parameters can
 * reference an argument with a fitting type.
 */
public final class Argument implements Serializable, Cloneable {

	private final static Logger logger = Logger.getLogger(Argument.class);

	private static final long serialVersionUID = 7526472295622776148L;

	private String description;
	private String name;
	private String ref;
	private Value.TYPE type;
	private Object value;

	private transient ChannelUnit unit;

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	protected final Object clone() throws CloneNotSupportedException {

		// Only the configuration fields are set again here; the transient unit is carried over by
		// super.clone as it stands.
		Argument copy = (Argument) super.clone();

		copy.description = this.description;
		copy.ref = this.ref;
		copy.type = this.type;
		copy.value = this.value;

		return copy;
	}

	/**
	 * Resolves the references of the argument
	 * @param unit Parent unit
	 * @return False if reference resolving failed
	 */
	public final boolean resolveReferences(ChannelUnit unit) {

		this.unit = unit;

		if (getRef() != null) {
			// Check validity of parameter reference
			Parameter param = unit.getParameter(getRef());
			if (param == null) {
				logger.error("Argument.resolveReferences(...): Unable to find referenced parameter <" + this.ref
						+ "> of argument <" + this.name + ">");
				return false;
			}
			else if (param.getType() == Value.TYPE.None) {
				logger.error("Argument.resolveReferences(...): It is not allowed to reference to the parameter <"
						+ this.ref + "> of type 'None' in argument <" + this.name + ">");
				return false;
			}
		}

		return true;
	}

	public final ChannelUnit getUnit() {
		return unit;
	}

	public final void setUnit(ChannelUnit unit) {
		this.unit = unit;
	}

	/**
	 * Constructor
	 * @param builder Builder holding the argument configuration
	 */
	Argument(final Argument.Builder builder) {

		this.name        = builder.getName();
		this.description = builder.getDescription();

		// NONE type is not allowed for arguments
		Value.TYPE type;
		// A None type is only logged; construction still goes on with it.
		if ((type = builder.getType()) == Value.TYPE.None) {
			logger.error("Argument.setValue(...): NONE Type is not allowed for arguments.!!");
		}
		this.type = type;

		// Get value from string
		String str_value;
		// The string is converted to the declared type. A null result is only logged unless the
		// type is None.
		if ((this.value = Value.castValue(str_value = builder.getValue(),
											this.type)) == null)
			// Handle Type 'None'
			if (this.type != Value.TYPE.None) {
			logger.error("Argument.ArgumentBuilder.setValue(...): Argument "
					+ this.name + ", value assignment failed for \"" + str_value + "\" (class: "
					+ str_value.getClass().getName() + ", expected: " + Value.getClassForType(this.type).getName()
					+ ").", new ClassCastException("Value assignment failed"));
			}

		// Set last: once a ref is present, getType and getValue read the referenced parameter and
		// ignore the converted value.
		this.ref         = builder.getRef();
	}

	/**
	 * Returns the description.
	 * @return The description
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * Returns the length of the argument value
	 * @return Length of the argument value in Byte
	 */
	public final int getLength() {

		if (getType() == Value.TYPE.Byte) {
			return 1;
		}
		else if (getType() == Value.TYPE.Short) {
			return 2;
		}
		else if ((getType() == Value.TYPE.Integer) || (getType() == Value.TYPE.Float)) {
			return 4;
		}
		else if (getType() == null) {
			return 0;
		}
		else {
			return getValue().toString().length();
		}
	}

	/**
	 * Returns the argument name.
	 * @return the argument name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Gets the name of the parameter the the argument references to.
	 * @return The name of the referenced parameter.
	 */
	public final String getRef() {
		return ref;
	}

	/**
	 * Returns the argument type.
	 * @return The type of the argument
	 */
	public final Value.TYPE getType() {

		// With a ref set, the unit must already be bound by resolveReferences or setUnit.
		if (getRef() != null) {
			return unit.getParameter(getRef()).getType();
	    }

		return type;
	}

	/**
	 * @return the value
	 */
	public final Object getValue() {

		// Return value of parameter that is referenced by this argument
		if (getRef() != null) {
			return unit.getParameter(getRef()).getValue();
		}

		return value;
	}

	/**
	 * {@link Argument} builder class.
	 */
	public static class Builder {
		private String description;
		private final String name;
		private String ref;
		/**
		 * Arguments built without setType get the Byte type.
		 */
		private Value.TYPE type = Value.TYPE.Byte;
		private String value;

		public Builder(String name) {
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

	    public final Value.TYPE getType() {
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

		public void setType(final Value.TYPE type) {
			this.type = type;
		}

		public void setValue(final String value) {
			this.value = value;
		}


	}
}
