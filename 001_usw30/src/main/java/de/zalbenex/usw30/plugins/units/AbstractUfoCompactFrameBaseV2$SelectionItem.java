package de.zalbenex.usw30.plugins.units;

/**
 * Eintrag einer Selektions-ComboBox mit Titel und Schluessel.
 */
public class AbstractUfoCompactFrameBaseV2$SelectionItem {

    /**
     * Equality and hash code use only the key; the label is ignored. The key must not be null,
     * since both methods call methods on it.
     */
    private final String key;
    private final String label;

    public AbstractUfoCompactFrameBaseV2$SelectionItem(AbstractUfoCompactFrameBaseV2 owner, String label, String key) {
        super();
        this.label = label;
        this.key = key;
    }

    /**
     * Die beiden Objekte gelten als gleich, wenn ihre Schluessel gleich sind.
     *
     * @param obj Object
     * @return boolean
     */
    @Override
    public boolean equals(Object obj) {
        // Two items with the same key but different labels count as equal, for example in combo
        // model lookups.
        if (obj instanceof AbstractUfoCompactFrameBaseV2$SelectionItem) {
            return key.equals(((AbstractUfoCompactFrameBaseV2$SelectionItem) obj).getKey());
        } else {
            return false;
        }
    }

    /**
     * Liefert den Schluessel des SelectionItems.
     *
     * @return String
     */
    public String getKey() {
        return key;
    }

    /**
     * Liefert den Titel des SelectionItems.
     *
     * @return String
     */
    public String getLabel() {
        return label;
    }

    /**
     * HashCode basiert auf dem Hashcode des Schluessels
     *
     * @return int
     */
    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    /**
     * Liefert das SelectionItem in Stringform. Da das Objekt in einer ComboBox angezeigt wird, muss der Titel geliefert
     * werden. Der Schluessel wird hier nicht angezeigt.
     *
     * @return @see Object#toString()
     */
    @Override
    public String toString() {
        // The default combo renderer shows toString, so this decides the visible text.
        return getLabel();
    }

}
