/*
 * Holds a string and an enabled flag behind a validity switch that is fixed at construction. While
 * the object is valid, both getters return the stored fields; if it was built invalid, both
 * getters throw RuntimeException.
 */
package erp.dhdvukiyo.filters.config;

public final class GuardedValue
{
    private String      value = null;
    private boolean     enabled = false;
    private boolean         valid = true;

    /**
     * This two-argument form always builds a valid value.
     */
    public GuardedValue(String theValue, boolean theEnabled)
    {
        this(theValue, theEnabled, true);
    }

    public GuardedValue(String theValue, boolean theEnabled, boolean theValid)
    {
        value = theValue;
        enabled = theEnabled;
        valid = theValid;
    }

    public final String getValue()
    {
        if (valid)
        {
            return value;
        }

        throw new RuntimeException();
    }

    public final boolean isEnabled()
    {
        if (valid)
        {
            return enabled;
        }
        throw new RuntimeException();
    }
}
