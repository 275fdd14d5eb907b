/*
 * Describes a set of bunch parameters, reachable as a whole collection or singly by name, together
 * with its unique key and execution order.
 */
package de.zalbenex.usw30.plugins.data;

import java.util.Collection;

public interface IBunchParameterSetInfo {
   public Collection getBunchParameters();
   public BunchParameter getBunchParameter(final String name);
   public String getUniqueKey();
   public int getExecutionOrder();
   public byte getUfoAddress();
   public byte getUfoParam();
   public boolean getTwinDependency(GUIElement.TWIN twin);

}
