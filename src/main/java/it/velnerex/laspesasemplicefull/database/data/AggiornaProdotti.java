/*
 * Adds nothing to BaseAggiornaProdotti; it inherits all its fields, accessors and column names.
 */
package it.velnerex.laspesasemplicefull.database.data;

public class AggiornaProdotti extends BaseAggiornaProdotti {
    public AggiornaProdotti() {
    }

}
