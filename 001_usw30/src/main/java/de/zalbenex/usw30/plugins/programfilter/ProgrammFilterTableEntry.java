/*
 * Immutable program filter table row made of a service ID, a twin number and a descrambling
 * status. Only the service ID and twin go into the nested Key used for equality and hashing, so
 * two entries that differ only in descrambling status share the same key.
 */
package de.zalbenex.usw30.plugins.programfilter;

public class ProgrammFilterTableEntry
{
    private final ProgrammFilterTableEntry.Key key;
    private final byte descramblingStatus;

    public ProgrammFilterTableEntry.Key getKey()
    {
        return key;
    }

    public ProgrammFilterTableEntry(int serviceID, byte descramblingStatus, int twinNo)
    {
        this.descramblingStatus = descramblingStatus;
        this.key = new ProgrammFilterTableEntry.Key(serviceID, twinNo);
    }
    public byte getDescramblingStatus()
    {
        return descramblingStatus;
    }

    public int getServiceID()
    {
        return key.getServiceID();
    }

    public int getTwinNo()
    {
        return key.getTwinNo();
    }


    public static class Key
    {
        private final int serviceID;
        private final int twinNo;

        public int getServiceID()
        {
            return serviceID;
        }

        public int getTwinNo()
        {
            return twinNo;
        }

        public Key(int serviceID, int twinNo)
        {
            this.serviceID = serviceID;
            this.twinNo = twinNo;
        }

        /**
         * Two keys are equal when both the service ID and the twin match. Any non-Key object is
         * unequal, and so is null, because instanceof fails on null.
         */
        @Override
        public boolean equals(Object o)
        {
            if (!(o instanceof ProgrammFilterTableEntry.Key))
            {
                return false;
            }
            ProgrammFilterTableEntry.Key key = (ProgrammFilterTableEntry.Key) o;
            if (this.getServiceID() == key.getServiceID() && this.getTwinNo() == key.getTwinNo())
            {
                return true;
            }
            return false;
        }

        /**
         * Combines the two ints as serviceID * 31 + twinNo, so service ID 16 on twin 1 hashes to
         * 16 * 31 + 1 = 497.
         */
        @Override
        public int hashCode()
        {
            return Integer.valueOf(this.getServiceID()).hashCode() * 31 + Integer.valueOf(this.getTwinNo()).hashCode();
        }
    }
}
