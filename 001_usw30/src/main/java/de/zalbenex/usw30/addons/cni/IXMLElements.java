/*
 * Element and attribute names the processor matches exactly, plus the schema path passed to
 * XMLHelper for validation: a VPSCNICODES root holding VERSION and NETWORK elements.
 */
package de.zalbenex.usw30.addons.cni;

public interface IXMLElements
{
	public static final String VPSCNICODES = "VPSCNICODES";
	public static final String VERSION = "VERSION";
	public static final String SOURCE = "SOURCE";
	public static final String PUBLISHER = "PUBLISHER";
	public static final String DATE = "DATE";
	public static final String NETWORK = "NETWORK";
	public static final String COUNTRY = "COUNTRY";
	public static final String NAME = "NAME";
	public static final String CODE = "CODE";
	public static final String SCHEMA_FILE_NAME = "/resource/schema/vpscni.xsd";
}
