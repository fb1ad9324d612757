/*
 * Immutable key pairing a name with a number, equal only when both fields match. The name must not
 * be null, since equals and hashCode call its methods.
 */
package keys;

public final class NumberedName {

    public final int number;
    public final String name;

    public NumberedName(String name, int number) {

        this.number = number;
        this.name = name;
    }

    @Override
    public final boolean equals(Object obj) {

        if (obj instanceof NumberedName) {
            NumberedName other = (NumberedName) obj;
            return (number == other.number && name.equals(other.name));
        }
        return false;
    }

    @Override
    public final int hashCode() {

        return 31 * number + name.hashCode();
    }
}
