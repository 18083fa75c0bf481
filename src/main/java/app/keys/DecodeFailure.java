/*
 * An unchecked exception with only a no-argument constructor, which gives RuntimeException no
 * message and no cause.
 */
package app.keys;

public class DecodeFailure extends RuntimeException {

    public DecodeFailure() {
        super();
        if ((firstValue() + oneValue()) * firstValue() % twoValue() != zeroValue()) {
        }
        if ((firstValue() + oneValue()) * firstValue() % twoValue() != zeroValue()) {
        }
    }
public static int firstValue() {return 12;} public static int zeroValue() {return 0;} public static int oneValue() {return 1;} public static int twoValue() {return 2;}   }
