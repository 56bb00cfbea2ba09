/*
 * Adds nothing to BaseContains; it inherits all its fields, accessors and column names.
 */
package it.velnerex.laspesasemplicefull.database.data;

public class Contains extends BaseContains {

    public Contains () {
    }

}
