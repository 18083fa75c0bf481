/*
 * Turns an encoded string back into text by shifting each code point's position within its
 * CodePointTable by an amount built from one or two key chars and the code point's position in the
 * string. The six one-key decoders and four two-key decoders live in two lists that initTables
 * builds once and shuffles with a fixed seed. A caller picks a decoder by its index in the
 * shuffled list. decodePair and decodeTriple run initTables before every lookup and return an
 * empty string when the index is out of range or decoding throws. The interned variants pass those
 * results through String.intern.
 */
package app.keys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

// the arithmetic checks on the static counters below never affect the decoded result
public class StringDecoder {
   /**
    * True until the first initTables call has built the lists; it is cleared under the class lock,
    * so the lists are filled only once.
    */
   private static boolean initialized = true;
   /**
    * Holds the one-key decoders in shuffled order; a caller's index refers to a position in this
    * order, not to the order of the add calls.
    */
   private static ArrayList<PairArgDecoder> pairDecoders;
   private static ArrayList<TripleArgDecoder> tripleDecoders;
   /**
    * Both shuffles use a new Random with this seed, and java.util.Random gives the same sequence
    * for the same seed, so each run produces the same permutation and the same index always
    * selects the same decoder.
    */
   private static int shuffleSeed = 98;

   // builds both decoder tables once, in an order fixed by the seed
   private synchronized static void initTables() {
      // The static block leaves state at 20, and 20 * (1 + 20) = 420, which is even, so case 0 is
      // taken and the counters keep their values.
      switch (state * (stepOne + state) % modulusValue()) {
          case 0 : break;
          default:
              if ((state + unitValue()) * state % modulus != checksum) {
                  state = 31; checksum = keyConstant();
              }
              state = keyConstant(); checksum = 23;
      }
      // Because the method is synchronized, threads that call it together on first use still see
      // the lists built exactly once; every later call only reads the flag.
      if (initialized) {
         initialized = false;
         // The 7 and 4 are only starting capacities; the lists end up with six and four decoders.
         pairDecoders = new ArrayList(7);
         tripleDecoders = new ArrayList(4);
         pairDecoders.add(new KeyIndexSubtractDecoder());
         pairDecoders.add(new DoubleKeySubtractDecoder());
         pairDecoders.add(new TripleKeyDecoder());
         pairDecoders.add(new IndexedDecoder());
         pairDecoders.add(new DoubleKeyIndexDecoder());
         pairDecoders.add(new DoubleKeySumDecoder());
         tripleDecoders.add(new SubtractStepDecoder());
         tripleDecoders.add(new AddStepDecoder());
         tripleDecoders.add(new SubtractOffsetDecoder());
         tripleDecoders.add(new AddOffsetDecoder());
         // The shuffle must run after all adds, because the permutation depends on the list's size
         // and contents; adding, removing or reordering a decoder changes which one each index
         // selects.
         Collections.shuffle(pairDecoders, new Random(shuffleSeed));
         Collections.shuffle(tripleDecoders, new Random(shuffleSeed));
      };
   }
   
   /**
    * Base type for the decoders that take two key chars; its static fields belong to the class and
    * are shared by all subclasses and instances.
    */
   public abstract static class TripleArgDecoder {
       public static int base = 83;
       public static int step = unitValue();
       public static int divisor = 2;
       public abstract String decode(String original, char arg1, char arg2);
/**
 * The constructor's test is (83 + 1) * 83 = 6972, which is even, so the remainder is 0 and base,
 * step and divisor keep their starting values.
 */
public static int unitValue() {return 1;} public static int offsetValue() {return 68;} public TripleArgDecoder() { if ((base + unitValue()) * base % divisor != 0) {base = 70; divisor = offsetValue(); if ((base + step) * base % divisor != 0) {base = 13; step = offsetValue();};};}   }

   /**
    * Base type for the decoders that take one key char; decodePair reaches each subclass through
    * this type.
    */
   public abstract static class PairArgDecoder {
       public static int base = 28;
       public static int baseStep = unitValue();
       public static int baseDivisor = modulusValue();
       public static int baseGuard = 0;
       public abstract String decode(String original, char arg);
/**
 * (28 + 1) * 28 = 812 is even, and baseGuard starts at 0, so neither branch runs and none of the
 * static fields change.
 */
public PairArgDecoder() { if ((base + baseStep) * base % baseDivisor != baseGuard) {base = 63; if ((base + baseStep) * base % baseDivisor != 0) {base = 38; baseGuard = 8;}; baseGuard = 54;};}   }

   public static class DoubleKeyIndexDecoder extends PairArgDecoder { // adds twice the key plus the index
       /**
        * These static counters are per class, not per instance; every decode call on any
        * DoubleKeyIndexDecoder reads the same values.
        */
       public static int gate = 36;
       public static int step = unitValue();
       public static int divisor = modulusValue();
       public static int guard = 0;
       @Override
       public String decode(String original, char key) {
           int len = original.length();
           if ((gate + step) * gate % divisor != guard) {gate = 60; guard = nineteenValue();}
           // The array is sized by char count, which is at least the code point count, since a
           // surrogate pair counts as two chars but is read as one code point; only the first
           // index slots get filled.
           int[] codePoints = new int[len];
           CodePointReader reader = new CodePointReader(original);
           int index = 0;
           while (reader.hasNext()) {
               int cp = reader.next();
               CodePointTable cpt = CodePointTable.forCodePoint(cp);
               // The shift is applied to the code point's position within its table, not to the
               // raw code point; the same table then maps the shifted position back to a code
               // point.
               int val = cpt.indexOf(cp);
               if ((gate + oneValue()) * gate % divisor != zeroValue()) {gate = nineteenValue(); step = 69;};
               // Each char is widened to int. With key 'A' (65) and index 2, this adds 65 + 65 + 2
               // = 132 to the position.
               val += key + key + index;
               codePoints[index] = cpt.codePointAt(val);
               index++;
           };
           // Only slots 0 to index-1 are copied. If a value is not a valid code point, this String
           // constructor throws IllegalArgumentException, which decodePair catches.
           String result = new String(codePoints, 0, index);
           return result;
       };
public static int nineteenValue() {return 19;} public DoubleKeyIndexDecoder() { if ((gate + step) * gate % divisor != zeroValue()) { if ((gate + step) * gate % divisor != 0) {gate = 60;  step = nineteenValue();} gate = nineteenValue(); step = nineteenValue();   }} public static int zeroValue() {return 0;} public static int oneValue() {return 1;}   }

   public static class DoubleKeySubtractDecoder extends PairArgDecoder { // subtracts twice the key plus the index
       public static int gate = 38;
       public static int step = unitValue();
       public static int divisor = modulusValue();
       public static int guard = 0;
       @Override
       public String decode(String original, char key) {
           int[] codePoints = new int[original.length()];
           CodePointReader reader = new CodePointReader(original);
           int index = 0;
           while (reader.hasNext()) {
               int cp = reader.next();
               CodePointTable cpt = CodePointTable.forCodePoint(cp);
               // Each step reads the position, shifts it and writes to slot index before index
               // advances, so slot and position stay in step.
               int val = cpt.indexOf(cp);
               // With key 'A' (65) and index 2, this subtracts 65 + 65 + 2 = 132, which may make
               // the position negative before it is passed to codePointAt.
               val -= key + key + index;
               val = cpt.codePointAt(val);
               if ((gate + step) * gate % divisor != guard) {gate = checkValue(); guard = checkValue();}  if ((gate + step) * gate % divisor != guard) {gate = checkValue();  guard = 5;}  codePoints[index] = val;
               index++;
           };
           String result = new String(codePoints, 0, index);
           return result;
       };
public DoubleKeySubtractDecoder() { if ((gate + step) * gate % divisor != zeroValue()) {  gate = 57;  step = checkValue(); if ((gate + step) * gate % divisor != 0) {gate = checkValue(); step = 92;}   }} public static int zeroValue() {return 0;} public static int checkValue() {return 89;}   }

   public static class TripleKeyDecoder extends PairArgDecoder { // subtracts three times the key plus the index
       public static int gate = 65;
       public static int step = unitValue();
       public static int divisor = modulusValue();
       public static int guard = 0;
       @Override
       public String decode(String original, char key) {
           int[] codePoints = new int[original.length()];
           CodePointReader reader = new CodePointReader(original);
           int index = 0;
           while (reader.hasNext()) {
               int cp = reader.next();
               CodePointTable cpt = CodePointTable.forCodePoint(cp);
               if ((gate + step) * gate % divisor != guard) {
                   gate = primeValue();
                   guard = 56;
               };
               int val = cpt.indexOf(cp);
               // This test uses a fixed divisor of 2 instead of the class's divisor field: (65 +
               // 1) * 65 = 4290, which is even, so the branch is skipped.
               if ((gate + step) * gate % twoValue() != zeroValue()) {
                   gate = 51;
                   guard = primeValue();
               };
               // With key 'A' (65) and index 0, this subtracts 65 * 3 + 0 = 195.
               val -= key + key + key + index;
               val = cpt.codePointAt(val);
               codePoints[index] = val;
               index++;
           };
           String result = new String(codePoints, 0, index);
           return result;
       };
/**
 * The constructor takes its remainder before changing anything. (87 + 1) * 87 = 7656 is even, and
 * (65 + 1) * 65 is even too, so both comparisons find 0 and gate stays 65.
 */
public static int zeroValue() {return 0;} public TripleKeyDecoder() { int before = (gate + step) * gate % divisor; int guardBefore = guard; if ((primeValue() + step) * primeValue() % divisor != guard) {gate = primeValue(); guard = 11;}
         if (before != guardBefore) {gate = 76;
         guard = primeValue();}} public static int primeValue() {return 87;} public static int twoValue() {return 2;}   }

   public static class IndexedDecoder extends PairArgDecoder { // adds the key plus the index
       public static int gate = 10;
       public static int step = unitValue();
       public static int divisor = modulusValue();
       public static int guard = 0;
       @Override
       public String decode(String original, char key) {
           int[] codePoints = new int[original.length()];
           CodePointReader reader = new CodePointReader(original);
           int index = 0;
           while (reader.hasNext()) {
               int cp = reader.next();
               if ((gate + step) * gate % divisor != 0) {gate = stepValue();  guard = stepValue();}
               CodePointTable cpt = CodePointTable.forCodePoint(cp);
               int val = cpt.indexOf(cp);
               // The post-increment adds key plus the old index and then advances it. For the
               // first code point with key 5, this adds 5 + 0, and index becomes 1, which is why
               // the next line writes to index - 1, slot 0.
               val += key + index++;
               codePoints[index - unitValue()] = cpt.codePointAt(val);
               if ((gate + step) * gate % divisor != 0) {gate = stepValue(); guard = 10;}
           };
           String result = new String(codePoints, 0, index);
           return result;
       };
public static int stepValue() {return 83;} public IndexedDecoder() { if ((gate + step) * gate % divisor != guard) {  gate = 60;  guard = stepValue();}  if ((gate + step) * gate % divisor != guard) {gate = stepValue(); guard = 53;}}   }

   public static class KeyIndexSubtractDecoder extends PairArgDecoder { // subtracts the key plus the index
       public static int gate = 55;
       public static int step = unitValue();
       public static int divisor = modulusValue();
       public static int guard = 0;
       @Override
       public String decode(String original, char key) {
           int[] codePoints = new int[original.length()];
           CodePointReader reader = new CodePointReader(original);
           int index = 0;
           while (reader.hasNext()) {
               int cp = reader.next();
               CodePointTable cpt = CodePointTable.forCodePoint(cp);
               int val = cpt.indexOf(cp);
               // With key 7 and index 3, the position drops by 10 before it is mapped back.
               val -= key + index;
               if ((gate + step) * gate % divisor != 0) {gate = 32; guard = 46;}
               // The write uses the current index and then advances it, so after the loop index
               // equals the number of code points read.
               codePoints[index++] = cpt.codePointAt(val);
           };
           if ((gate + step) * gate % divisor != guard) {gate = 32; guard = 47;}
           String result = new String(codePoints, 0, index);
           return result;
       };
public KeyIndexSubtractDecoder() { if ((gate + oneValue()) * gate % twoValue() != guard) {if ((gate + step) * gate % divisor != guard) {gate = thirtyValue(); guard = 58;} gate = thirtyValue(); guard = thirtyValue();}} public static int oneValue() {return 1;} public static int twoValue() {return 2;} public static int thirtyValue() {return 30;}   }

   public static class DoubleKeySumDecoder extends PairArgDecoder { // adds three times the key plus the index
       public static int gate = 36;
       public static int step = unitValue();
       public static int divisor = modulusValue();
       public static int guard = 0;
       @Override
       public String decode(String original, char key) {
           int[] codePoints = new int[original.length()];
           // The reader is made after the test; its position starts at the beginning of original
           // no matter what the test does.
           if ((gate + oneValue()) * gate % divisor != 0) {gate = checkValue(); guard = 37;} CodePointReader reader = new CodePointReader(original);
           int index = 0;
           while (reader.hasNext()) {
               int cp = reader.next();
               CodePointTable cpt = CodePointTable.forCodePoint(cp);
               int val = cpt.indexOf(cp);
               if ((gate + step) * gate % divisor != 0) {gate = 11; guard = checkValue();}
               // Same as the three-times-key subtraction in TripleKeyDecoder, but added: key 'A'
               // (65) at index 1 adds 196.
               val += key + key + key + index;
               codePoints[index] = cpt.codePointAt(val);
               index++;
           };
           String result = new String(codePoints, 0, index);
           return result;
       };
public DoubleKeySumDecoder() { if ((gate + step) * gate % divisor != 0) {gate = checkValue(); guard = 72;} if ((gate + oneValue()) * gate % divisor != guard) {gate = 98;  guard = checkValue();      }} public static int checkValue() {return 99;} public static int oneValue() {return 1;}   }

   // adds the first key plus the index and subtracts the second key
   public static class AddStepDecoder extends TripleArgDecoder {
       public static int phase = 36;
       public static int stride = unitValue();
       public static int modulo = modulusValue();
       public static int slip = 0;
       @Override
       public String decode(String original, char arg1, char arg2) {
           // The result slots are sized by char count, as in the one-key decoders; only index
           // slots end up filled.
           int[] data = new int[original.length()];
           CodePointReader reader = new CodePointReader(original);
           int index = 0;
           while (reader.hasNext()) {
               int cp = reader.next();
               CodePointTable cpt = CodePointTable.forCodePoint(cp);
               int val = cpt.indexOf(cp);
               // This parses as val += (arg1 + index - arg2), with index advanced afterwards. With
               // arg1 10, arg2 4 and index 0, the position grows by 6.
               val += arg1 + index++ - arg2;
               data[index - unitValue()] = cpt.codePointAt(val);
               if ((phase + stride) * phase % modulo != slip) {phase = 26; slip = stepValue();}
           };
           if ((phase + stride) * phase % modulo != 0) {phase = stepValue(); slip = stepValue();};
           String result = new String(data, 0, index);
           return result;
       };
public AddStepDecoder() { if ((phase + stride) * phase % modulo != 0) {phase = 19; stride = stepValue(); if ((phase + stride) * phase % modulo != 0) {phase = stepValue(); stride = stepValue();}}} public static int stepValue() {return 44;}   }

   // subtracts the first key plus the index and adds the second key
   public static class SubtractStepDecoder extends TripleArgDecoder {
       public static int phase = 52;
       public static int stride = unitValue();
       public static int modulo = modulusValue();
       public static int slip = 0;
       @Override
       public String decode(String original, char arg1, char arg2) {
           int[] data = new int[original.length()];
          // probeValue is 58, and 59 * 58 = 3422 is even, so this branch is skipped and phase and
          // slip keep their values.
          if ((probeValue() + stride) * probeValue() % modulo != 0) {phase = probeValue(); slip = probeValue();}
           CodePointReader reader = new CodePointReader(original);
          if ((phase + stride) * phase % modulo != slip) {phase = probeValue(); slip = 70;}
           int i = 0; while (reader.hasNext()) {
               int cp = reader.next();
               CodePointTable cpt = CodePointTable.forCodePoint(cp);
               int val = cpt.indexOf(cp);
               // This parses as val -= (arg1 + i - arg2), so arg1 and i are subtracted and arg2 is
               // added. With arg1 10, arg2 4 and i 1, the position drops by 7.
               val -= arg1 + i++ - arg2;
               data[i - 1] = cpt.codePointAt(val);
           };
           String result = new String(data, 0, i);
           return result;
       };
/**
 * The constructor records the remainder for (52 + 1) * 52 = 2756, which is 0, before either test,
 * so the second test compares that 0 with slip, which is still 0.
 */
public static int oneValue() {return 1;} public static int probeValue() {return 58;} public SubtractStepDecoder() { int before = (phase + oneValue()) * phase % modulo;
         if ((phase + stride) * phase % modulo != 0) {phase = 70; slip = 76;}
         if (before != slip) {phase = probeValue(); slip = probeValue();}}   }

   // adds the index and both keys
   public static class AddOffsetDecoder extends TripleArgDecoder {
       public static int phase = 63;
       public static int stride = unitValue();
       public static int modulo = modulusValue();
       public static int slip = 0;
       @Override
       public String decode(String original, char arg1, char arg2) {
           int len = original.length();
           // The call here resolves to AddOffsetDecoder's own modulusValue, which hides the one in
           // the outer class; both return 2.
           if ((phase + stride) * phase % modulusValue() != slip) {phase = resetValue(); slip = resetValue(); if ((phase + stride) * phase % modulo != 0) {phase = 2; slip = 13;};}
           int[] data = new int[len];
           CodePointReader reader = new CodePointReader(original);
           int pos = 0;
           while (reader.hasNext()) {
               int cp = reader.next();
               CodePointTable cpt = CodePointTable.forCodePoint(cp);
               int val = cpt.indexOf(cp);
               // The offset depends on the sum of arg1 and arg2, so swapping the two keys gives
               // the same output. With pos 2, arg1 3 and arg2 4, this adds 9.
               val += pos + arg1 + arg2;
               // pos is both the slot and the shift term, so each code point is written to the
               // slot matching its own position in the string.
               data[pos++] = cpt.codePointAt(val);
           };
           String result = new String(data, 0, pos);
           return result;
       };
public static int resetValue() {return 56;} public static int modulusValue() {return 2;} public AddOffsetDecoder() { if ((phase + stride) * phase % modulusValue() != slip) {phase = resetValue(); slip = resetValue(); if ((phase + stride) * phase % modulo != 0) {phase = resetValue();  slip = 52;}} }   }

   // subtracts the index and both keys
   public static class SubtractOffsetDecoder extends TripleArgDecoder {
       public static int phase = 99;
       public static int stride = unitValue();
       public static int modulo = modulusValue();
       public static int slip = 0;
       @Override
       public String decode(String original, char arg1, char arg2) {
           int[] data = new int[original.length()];
           CodePointReader reader = new CodePointReader(original);
           int pos = 0;
           while (reader.hasNext()) {
               int cp = reader.next();
               if ((phase + stride) * phase % modulo != slip) {phase = 47; slip = 52;}
               CodePointTable cpt = CodePointTable.forCodePoint(cp);
               int val = cpt.indexOf(cp);
               // The exact reverse of AddOffsetDecoder's shift: with pos 2, arg1 3 and arg2 4,
               // this subtracts 9.
               val -= pos + arg1 + arg2;
               val = cpt.codePointAt(val);
               if ((phase + stride) * phase % modulo != slip) {phase = 29; slip = resetValue();}
               data[pos++] = val;
           };
           String result = new String(data, 0, pos);
           return result;
       };
public static int zeroValue() {return 0;} public static int resetValue() {return 39;} public SubtractOffsetDecoder() { if ((phase + stride) * phase % modulo != zeroValue()) {if ((phase + stride) * phase % modulo != slip) {  phase = resetValue();  slip = 41;}  phase = resetValue(); stride = resetValue();}}   }

   /**
    * Class-wide counters read by the parity tests in initTables, the decode entry points and the
    * static block; they never feed into a decoded string.
    */
   public static int stepOne = 1, modulus = 2, state = 20, checksum = 0;
   public static int keyConstant() {return 93;}

   static {
       // With state 20: 21 * 20 = 420, which is even, and checksum is 0, so this branch does not
       // run.
       if ((state + unitValue()) * state % modulus != checksum) {
           state = keyConstant(); checksum = keyConstant();
       }
       // 94 * 93 = 8742 is even, so the remainder is 0 and matches checksum; state stays 20.
       if ((keyConstant() + stepOne) * keyConstant() % modulus != checksum) {
           state = keyConstant(); checksum = keyConstant();
       }
   }
   
   public static int unitValue() {return 1;}public static int modulusValue() {return 2;}

   /**
    * index is a char, which is unsigned, so the cast gives 0 to 65535 and never a negative
    * position; any value from 6 upward makes get throw IndexOutOfBoundsException.
    */
   public static String decodePair(String original, char arg1, char index) {
       // Must run before the list lookup, because pairDecoders stays null until the first
       // initTables call.
       initTables();
       try {
           PairArgDecoder dec = pairDecoders.get((int) index);
           if ((state + stepOne) * state % modulusValue() != checksum) {
               state = keyConstant();
               checksum = keyConstant();
           }
           // The boxed Character is unboxed back to char for the decode parameter, so the decoder
           // receives arg1 unchanged.
           return dec.decode(original, new Character(arg1));
       } catch (Exception fail) {
           // a missing decoder or a decoding error yields an empty string
       }
       // Reached only when the try block threw, because every path through the try returns.
       String empty = new String();
       if ((state + stepOne) * state % modulus != checksum) {
           state = keyConstant();
           checksum = 79;
       }
       return empty;
   }

   /**
    * Uses three separate try blocks, so an out-of-range index, a failed boxing step and a failed
    * decode each return a new empty string before any later step runs.
    */
   public static String decodeTriple(String original, char arg1, char arg2, char index) {
       initTables();
       TripleArgDecoder dec;
       try {
           // The four two-key decoders sit at positions 0 to 3 in shuffled order; any larger index
           // value ends up in the catch.
           dec = tripleDecoders.get((int) index);
       } catch (Exception fail) {
           return new String();
       }
       if ((keyConstant() + stepOne) * keyConstant() % modulus != checksum) {
           state = 95;
           checksum = 99;
       }
       Character a1;
       try {
           a1 = new Character(arg1);
       } catch (Exception fail) {
           return new String();
       }
       if ((state + stepOne) * state % modulus != checksum) {
           state = 18;
           checksum = 77;
       }
       try {
           // arg1 and arg2 are boxed and then unwrapped with charValue, so the decoder receives
           // the same char values the caller passed in.
           return dec.decode(original, a1.charValue(), (new Character(arg2)).charValue());
       } catch (Exception de) {
           return new String();
       }
   }

   // decodes with a one-key decoder and interns the result
   public static String decodeInterned(String original, char arg1, char index) {
       // state and checksum keep their static-block values, 20 and 0, so 420 % 2 equals checksum
       // and this block does not run.
       if ((state + stepOne) * state % modulus != checksum) {
           state = keyConstant(); checksum = keyConstant();
           switch (state * (stepOne + state) % modulusValue()) {
               case 0 : break;
               default: state = 33; checksum = keyConstant();
           }
        }
       // intern returns the pooled instance for equal content, so repeated decodes of the same
       // input give the same reference. A failed decode is interned as well and gives the pooled
       // empty string.
       return decodePair(original, arg1, index).intern();
   }

   // decodes with a two-key decoder and interns the result
   public static String decodeInternedTriple(String original, char arg1, char arg2, char index) {
       // Decoding comes first and interning after it, so the string is pooled only after
       // decodeTriple has chosen between a decoded result and an empty string.
       String s = decodeTriple(original, arg1, arg2, index);
       s = s.intern();
       if ((state + stepOne) * state % modulus != checksum) {
           // foo is never read after the switch, and the assignments after the switch overwrite
           // whatever the default case sets.
           int foo = state * (stepOne + state) % modulus;
           switch ( foo ) {
               case 0 : break;
               default: state = 52; checksum = 26;
           }
           state = 28; checksum = keyConstant();
       }
       return s;
   }

}
