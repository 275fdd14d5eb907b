/*
 * Immutable program filter table row holding a service ID, a GUIElement.TWIN and a descrambling
 * status, with the first two stored only inside its nested Key. getServiceID and getTwinNo read
 * them back through that key.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Same as ProgrammFilterTableEntry but with the twin as GUIElement.TWIN. Only the service ID and
 * twin form the key.
 */
public class ProgrammFilterTableEntryV2
{
    private final ProgrammFilterTableEntryV2.Key key;
    private final byte descramblingStatus;

    public ProgrammFilterTableEntryV2.Key getKey()
    {
        return key;
    }

    public ProgrammFilterTableEntryV2(int serviceID, byte descramblingStatus, GUIElement.TWIN twin)
    {
        this.descramblingStatus = descramblingStatus;
        // The key is built once here and held in a final field, and both of its own fields are
        // final too.
        this.key = new ProgrammFilterTableEntryV2.Key(serviceID, twin);
    }
    public byte getDescramblingStatus()
    {
        return descramblingStatus;
    }

    public int getServiceID()
    {
        return key.getServiceID();
    }

    public GUIElement.TWIN getTwinNo()
    {
        return key.getTwinNo();
    }


    public static class Key
    {
        private final int serviceID;
        private final GUIElement.TWIN twinNo;

        public int getServiceID()
        {
            return serviceID;
        }

        public GUIElement.TWIN getTwinNo()
        {
            return twinNo;
        }

        public Key(int serviceID, GUIElement.TWIN twinNo)
        {
            this.serviceID = serviceID;
            this.twinNo = twinNo;
        }

        /**
         * Twins are matched by reference with ==, and service IDs are compared as ints. A null or
         * non-Key argument fails the instanceof test and yields false.
         */
        @Override
        public boolean equals(Object o)
        {
            if (!(o instanceof ProgrammFilterTableEntryV2.Key))
            {
                return false;
            }
            ProgrammFilterTableEntryV2.Key key = (ProgrammFilterTableEntryV2.Key) o;
            if (this.getServiceID() == key.getServiceID() && this.getTwinNo() == key.getTwinNo())
            {
                return true;
            }
            return false;
        }

        /**
         * Uses the twin's index, so twinNo must not be null. For example, service ID 16 with a
         * twin of index 2 hashes to 16 * 31 + 2 = 498.
         */
        @Override
        public int hashCode()
        {
            return Integer.valueOf(this.getServiceID()).hashCode() * 31 + Integer.valueOf(this.getTwinNo().getIndex()).hashCode();
        }
    }
}
