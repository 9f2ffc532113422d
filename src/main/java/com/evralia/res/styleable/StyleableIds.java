/*
 * Holds the attribute id array for the MaterialLetterIcon styleable and an index constant for each
 * of its 13 attributes, for TypedArray lookups. The array is filled once in the static
 * initializer, before any field of Attrs can be read.
 */
package com.evralia.res.styleable;

public  final class StyleableIds {


    public  static  final  class Attrs {

        static {

            // The ids are in ascending order, and their order has to match the index constants
            // below: obtainStyledAttributes returns values in array order, so each constant from 0
            // to 12 names the slot of the id at that position.
            int[] arrayOfInt = new int[13];
            arrayOfInt[0] = 2130969039;
            arrayOfInt[1] = 2130969040;
            arrayOfInt[2] = 2130969041;
            arrayOfInt[3] = 2130969042;
            arrayOfInt[4] = 2130969043;
            arrayOfInt[5] = 2130969044;
            arrayOfInt[6] = 2130969045;
            arrayOfInt[7] = 2130969046;
            arrayOfInt[8] = 2130969047;
            arrayOfInt[9] = 2130969048;
            arrayOfInt[10] = 2130969049;
            arrayOfInt[11] = 2130969050;
            arrayOfInt[12] = 2130969051;
            MaterialLetterIcon = arrayOfInt;
        }


        public static final int[] MaterialLetterIcon;

        public static final int MaterialLetterIcon_mli_border = 0;

        public static final int MaterialLetterIcon_mli_border_color = 1;

        public static final int MaterialLetterIcon_mli_border_size = 2;

        public static final int MaterialLetterIcon_mli_initials = 3;

        public static final int MaterialLetterIcon_mli_initials_number = 4;

        public static final int MaterialLetterIcon_mli_letter = 5;

        public static final int MaterialLetterIcon_mli_letter_color = 6;

        public static final int MaterialLetterIcon_mli_letter_size = 7;

        public static final int MaterialLetterIcon_mli_letters_number = 8;

        public static final int MaterialLetterIcon_mli_round_rect_rx = 9;

        public static final int MaterialLetterIcon_mli_round_rect_ry = 10;

        public static final int MaterialLetterIcon_mli_shape_color = 11;

        public static final int MaterialLetterIcon_mli_shape_type = 12;
    }
}
