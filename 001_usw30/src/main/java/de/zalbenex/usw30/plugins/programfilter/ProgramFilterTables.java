/*
 * Holder for four raw maps; each is public and null until assigned.
 */
package de.zalbenex.usw30.plugins.programfilter;

import java.util.Map;

final class ProgramFilterTables
{
	public Map tvMap;
	public Map radioMap;
	public Map otherMap;
	public Map activeServiceMap;

	ProgramFilterTables()
	{
	}
}
