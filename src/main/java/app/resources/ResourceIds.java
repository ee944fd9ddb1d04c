/*
 * Pairs two kinds of fixed tables: the ATTR_ int constants are zero-based positions, and the
 * STYLEABLE_ arrays are ordered lists of attribute ids. A caller reads a position against one
 * array, and array[position] is then the id that position stands for. No member here records which
 * constant goes with which array, so that pairing is kept by the callers. Nothing is computed: the
 * ints are compile-time constants, and each array literal is built once during class
 * initialisation and shared by every reader, with final fixing only the field's reference, not the
 * elements.
 */
package app.resources;

/**
 * Index constants into styled attribute arrays, and the attribute id arrays themselves.
 */
public final class ResourceIds {
  /**
   * Each ATTR_ value is a zero-based position into one of the STYLEABLE_ arrays below. A position
   * p is in range only for an array with more than p entries, so 16 here needs an array of at
   * least 17 ids, such as STYLEABLE_1 with 29. These are constant variables, so callers compile
   * the number in directly. Changing one here has no effect on a caller until that caller is
   * recompiled.
   */
  public static final int ATTR_1 = 16;
  /**
   * Position 0 reads the first id of whatever array it is paired with, and is out of range for the
   * two empty arrays, STYLEABLE_4 and STYLEABLE_14. Many constants below also hold 0, so equal
   * values here do not mean the same attribute: the meaning comes only from the array they are
   * read against.
   */
  public static final int ATTR_2 = 0;
  public static final int ATTR_3 = 2;
  /**
   * ATTR_4 and ATTR_41 both hold 12. Against STYLEABLE_1, position 12 reads 2130968994, and
   * against STYLEABLE_24 it reads 2130969102, so one number names different ids in different
   * arrays.
   */
  public static final int ATTR_4 = 12;
  public static final int ATTR_5 = 5;
  /**
   * 41 is the last valid position of STYLEABLE_29, whose 42 entries end there with 2130969841. Any
   * array with 41 or fewer entries is too short for it.
   */
  public static final int ATTR_6 = 41;
  public static final int ATTR_7 = 17;
  public static final int ATTR_8 = 1;
  public static final int ATTR_9 = 3;
  public static final int ATTR_10 = 6;
  /**
   * 42 is one past the end of STYLEABLE_29, and no array here has between 43 and 66 entries. So
   * from 42 up, only the six arrays with 67 or more entries are long enough: STYLEABLE_19,
   * STYLEABLE_38, STYLEABLE_39, STYLEABLE_41, STYLEABLE_66 and STYLEABLE_130.
   */
  public static final int ATTR_11 = 42;
  public static final int ATTR_12 = 18;
  public static final int ATTR_13 = 2;
  public static final int ATTR_14 = 4;
  public static final int ATTR_15 = 0;
  public static final int ATTR_16 = 7;
  public static final int ATTR_17 = 43;
  public static final int ATTR_18 = 19;
  public static final int ATTR_19 = 3;
  public static final int ATTR_20 = 5;
  public static final int ATTR_21 = 1;
  public static final int ATTR_22 = 0;
  public static final int ATTR_23 = 8;
  public static final int ATTR_24 = 44;
  public static final int ATTR_25 = 20;
  public static final int ATTR_26 = 4;
  public static final int ATTR_27 = 6;
  public static final int ATTR_28 = 2;
  public static final int ATTR_29 = 9;
  public static final int ATTR_30 = 45;
  public static final int ATTR_31 = 21;
  public static final int ATTR_32 = 5;
  public static final int ATTR_33 = 7;
  public static final int ATTR_34 = 3;
  public static final int ATTR_35 = 10;
  public static final int ATTR_36 = 46;
  public static final int ATTR_37 = 22;
  public static final int ATTR_38 = 6;
  public static final int ATTR_39 = 8;
  public static final int ATTR_40 = 4;
  public static final int ATTR_41 = 12;
  public static final int ATTR_42 = 47;
  public static final int ATTR_43 = 23;
  public static final int ATTR_44 = 7;
  public static final int ATTR_45 = 9;
  public static final int ATTR_46 = 6;
  public static final int ATTR_47 = 14;
  public static final int ATTR_48 = 48;
  public static final int ATTR_49 = 24;
  public static final int ATTR_50 = 8;
  public static final int ATTR_51 = 10;
  public static final int ATTR_52 = 7;
  public static final int ATTR_53 = 49;
  public static final int ATTR_54 = 0;
  public static final int ATTR_55 = 25;
  public static final int ATTR_56 = 9;
  public static final int ATTR_57 = 11;
  public static final int ATTR_58 = 8;
  public static final int ATTR_59 = 0;
  public static final int ATTR_60 = 0;
  public static final int ATTR_61 = 50;
  public static final int ATTR_62 = 1;
  public static final int ATTR_63 = 26;
  public static final int ATTR_64 = 10;
  public static final int ATTR_65 = 12;
  public static final int ATTR_66 = 9;
  public static final int ATTR_67 = 51;
  public static final int ATTR_68 = 2;
  public static final int ATTR_69 = 27;
  public static final int ATTR_70 = 11;
  public static final int ATTR_71 = 13;
  public static final int ATTR_72 = 10;
  public static final int ATTR_73 = 0;
  public static final int ATTR_74 = 52;
  public static final int ATTR_75 = 3;
  public static final int ATTR_76 = 28;
  public static final int ATTR_77 = 12;
  public static final int ATTR_78 = 14;
  public static final int ATTR_79 = 0;
  public static final int ATTR_80 = 1;
  public static final int ATTR_81 = 53;
  public static final int ATTR_82 = 4;
  public static final int ATTR_83 = 29;
  public static final int ATTR_84 = 15;
  /**
   * ATTR_84 and ATTR_85 both hold 15, just as ATTR_91 and ATTR_92 both hold 16. Against
   * STYLEABLE_1, position 15 reads 2130969121 and position 16 reads 2130969122.
   */
  public static final int ATTR_85 = 15;
  public static final int ATTR_86 = 1;
  public static final int ATTR_87 = 2;
  public static final int ATTR_88 = 54;
  public static final int ATTR_89 = 5;
  public static final int ATTR_90 = 30;
  public static final int ATTR_91 = 16;
  public static final int ATTR_92 = 16;
  public static final int ATTR_93 = 2;
  public static final int ATTR_94 = 3;
  public static final int ATTR_95 = 55;
  public static final int ATTR_96 = 6;
  public static final int ATTR_97 = 31;
  public static final int ATTR_98 = 19;
  public static final int ATTR_99 = 0;
  public static final int ATTR_100 = 3;
  public static final int ATTR_101 = 4;
  public static final int ATTR_102 = 56;
  public static final int ATTR_103 = 7;
  public static final int ATTR_104 = 32;
  public static final int ATTR_105 = 0;
  public static final int ATTR_106 = 20;
  public static final int ATTR_107 = 1;
  public static final int ATTR_108 = 4;
  public static final int ATTR_109 = 5;
  /**
   * Position 59 lies past the end of every array with fewer than 60 entries, so only one of the
   * six long arrays can take it. In STYLEABLE_66, for example, positions 16 to 49 run through
   * consecutive ids from 2130969205, 2130969239 is skipped, and position 59 reads 2130969249.
   */
  public static final int ATTR_110 = 59;
  public static final int ATTR_111 = 8;
  public static final int ATTR_112 = 33;
  public static final int ATTR_113 = 21;
  public static final int ATTR_114 = 5;
  public static final int ATTR_115 = 6;
  public static final int ATTR_116 = 60;
  public static final int ATTR_117 = 9;
  public static final int ATTR_118 = 34;
  public static final int ATTR_119 = 0;
  public static final int ATTR_120 = 6;
  public static final int ATTR_121 = 7;
  public static final int ATTR_122 = 61;
  public static final int ATTR_123 = 10;
  public static final int ATTR_124 = 35;
  public static final int ATTR_125 = 0;
  public static final int ATTR_126 = 1;
  public static final int ATTR_127 = 7;
  public static final int ATTR_128 = 8;
  public static final int ATTR_129 = 62;
  public static final int ATTR_130 = 11;
  public static final int ATTR_131 = 36;
  public static final int ATTR_132 = 1;
  public static final int ATTR_133 = 8;
  public static final int ATTR_134 = 9;
  public static final int ATTR_135 = 63;
  public static final int ATTR_136 = 12;
  public static final int ATTR_137 = 37;
  public static final int ATTR_138 = 0;
  public static final int ATTR_139 = 2;
  public static final int ATTR_140 = 9;
  public static final int ATTR_141 = 10;
  public static final int ATTR_142 = 64;
  public static final int ATTR_143 = 13;
  public static final int ATTR_144 = 39;
  public static final int ATTR_145 = 1;
  public static final int ATTR_146 = 0;
  public static final int ATTR_147 = 11;
  public static final int ATTR_148 = 65;
  public static final int ATTR_149 = 14;
  public static final int ATTR_150 = 40;
  public static final int ATTR_151 = 2;
  public static final int ATTR_152 = 1;
  public static final int ATTR_153 = 1;
  public static final int ATTR_154 = 12;
  /**
   * 66 is the largest value among these constants and needs at least 67 entries. STYLEABLE_130 has
   * exactly 67, so there it reads that array's final id, 2130969592. The five other long arrays
   * hold it well inside their range.
   */
  public static final int ATTR_155 = 66;
  public static final int ATTR_156 = 15;
  public static final int ATTR_157 = 41;
  public static final int ATTR_158 = 2;
  public static final int ATTR_159 = 2;
  public static final int ATTR_160 = 13;
  public static final int ATTR_161 = 16;
  public static final int ATTR_162 = 3;
  public static final int ATTR_163 = 14;
  public static final int ATTR_164 = 0;
  public static final int ATTR_165 = 17;
  public static final int ATTR_166 = 4;
  public static final int ATTR_167 = 0;
  public static final int ATTR_168 = 0;
  public static final int ATTR_169 = 15;
  public static final int ATTR_170 = 1;
  public static final int ATTR_171 = 18;
  public static final int ATTR_172 = 6;
  public static final int ATTR_173 = 1;
  public static final int ATTR_174 = 1;
  public static final int ATTR_175 = 16;
  public static final int ATTR_176 = 2;
  public static final int ATTR_177 = 19;
  public static final int ATTR_178 = 0;
  public static final int ATTR_179 = 7;
  public static final int ATTR_180 = 2;
  public static final int ATTR_181 = 2;
  public static final int ATTR_182 = 17;
  public static final int ATTR_183 = 20;
  public static final int ATTR_184 = 1;
  public static final int ATTR_185 = 8;
  public static final int ATTR_186 = 3;
  public static final int ATTR_187 = 18;
  public static final int ATTR_188 = 9;
  public static final int ATTR_189 = 4;
  public static final int ATTR_190 = 19;
  public static final int ATTR_191 = 0;
  public static final int ATTR_192 = 0;
  public static final int ATTR_193 = 5;
  public static final int ATTR_194 = 20;
  public static final int ATTR_195 = 1;
  public static final int ATTR_196 = 0;
  public static final int ATTR_197 = 1;
  public static final int ATTR_198 = 6;
  public static final int ATTR_199 = 21;
  public static final int ATTR_200 = 3;
  public static final int ATTR_201 = 2;
  public static final int ATTR_202 = 1;
  public static final int ATTR_203 = 2;
  public static final int ATTR_204 = 7;
  public static final int ATTR_205 = 22;
  public static final int ATTR_206 = 2;
  public static final int ATTR_207 = 3;
  public static final int ATTR_208 = 8;
  public static final int ATTR_209 = 23;
  public static final int ATTR_210 = 3;
  public static final int ATTR_211 = 4;
  public static final int ATTR_212 = 9;
  /**
   * 24 needs at least 25 entries, which STYLEABLE_127 (26) and STYLEABLE_1 (29) have. STYLEABLE_34
   * does not: its 24 entries end at position 23.
   */
  public static final int ATTR_213 = 24;
  public static final int ATTR_214 = 0;
  public static final int ATTR_215 = 4;
  public static final int ATTR_216 = 25;
  public static final int ATTR_217 = 0;
  public static final int ATTR_218 = 1;
  public static final int ATTR_219 = 5;
  public static final int ATTR_220 = 26;
  public static final int ATTR_221 = 1;
  public static final int ATTR_222 = 2;
  public static final int ATTR_223 = 6;
  public static final int ATTR_224 = 27;
  public static final int ATTR_225 = 2;
  public static final int ATTR_226 = 3;
  public static final int ATTR_227 = 7;
  public static final int ATTR_228 = 28;
  public static final int ATTR_229 = 3;
  public static final int ATTR_230 = 4;
  public static final int ATTR_231 = 8;
  public static final int ATTR_232 = 29;
  public static final int ATTR_233 = 4;
  public static final int ATTR_234 = 5;
  public static final int ATTR_235 = 9;
  public static final int ATTR_236 = 30;
  public static final int ATTR_237 = 5;
  public static final int ATTR_238 = 6;
  public static final int ATTR_239 = 31;
  public static final int ATTR_240 = 6;
  public static final int ATTR_241 = 7;
  public static final int ATTR_242 = 0;
  public static final int ATTR_243 = 0;
  public static final int ATTR_244 = 0;
  public static final int ATTR_245 = 32;
  public static final int ATTR_246 = 7;
  public static final int ATTR_247 = 8;
  public static final int ATTR_248 = 1;
  public static final int ATTR_249 = 1;
  public static final int ATTR_250 = 33;
  public static final int ATTR_251 = 9;
  public static final int ATTR_252 = 2;
  public static final int ATTR_253 = 2;
  public static final int ATTR_254 = 34;
  public static final int ATTR_255 = 10;
  public static final int ATTR_256 = 3;
  public static final int ATTR_257 = 3;
  public static final int ATTR_258 = 35;
  public static final int ATTR_259 = 0;
  public static final int ATTR_260 = 11;
  public static final int ATTR_261 = 4;
  public static final int ATTR_262 = 4;
  public static final int ATTR_263 = 0;
  /**
   * 36 is past the end of STYLEABLE_101, whose 35 entries stop at position 34. Among arrays
   * shorter than 67 entries, only STYLEABLE_29 is long enough for it.
   */
  public static final int ATTR_264 = 36;
  public static final int ATTR_265 = 1;
  public static final int ATTR_266 = 12;
  public static final int ATTR_267 = 5;
  public static final int ATTR_268 = 5;
  public static final int ATTR_269 = 1;
  public static final int ATTR_270 = 37;
  public static final int ATTR_271 = 2;
  public static final int ATTR_272 = 13;
  public static final int ATTR_273 = 0;
  public static final int ATTR_274 = 6;
  public static final int ATTR_275 = 2;
  public static final int ATTR_276 = 38;
  public static final int ATTR_277 = 14;
  public static final int ATTR_278 = 1;
  public static final int ATTR_279 = 0;
  public static final int ATTR_280 = 7;
  public static final int ATTR_281 = 3;
  public static final int ATTR_282 = 39;
  public static final int ATTR_283 = 15;
  public static final int ATTR_284 = 1;
  public static final int ATTR_285 = 11;
  public static final int ATTR_286 = 4;
  /**
   * 40 is in range for STYLEABLE_29, where it reads 2130969826, the second-to-last id, and for the
   * six longer arrays.
   */
  public static final int ATTR_287 = 40;
  /**
   * STYLEABLE_1 has 29 ids, so only positions 0 to 28 read inside it. Its order is part of its
   * meaning: 2130968994 sits at position 12. Inserting or removing any earlier entry would move
   * that id and every later one, so constants compiled against the old layout would read a
   * different id with no error raised.
   */
  public static final int[] STYLEABLE_1 ={
    2130968680,
    2130968687,
    2130968688,
    2130968900,
    2130968901,
    2130968902,
    2130968903,
    2130968904,
    2130968905,
    2130968945,
    2130968962,
    2130968963,
    2130968994,
    2130969108,
    2130969115,
    2130969121,
    2130969122,
    2130969126,
    2130969145,
    2130969168,
    2130969290,
    2130969415,
    2130969463,
    2130969471,
    2130969472,
    2130969585,
    2130969589,
    2130969868,
    2130969882
  };
  /**
   * A one-entry array, so only position 0 is in range. Its id, 16842931, also sits at position 0
   * of STYLEABLE_43, STYLEABLE_68 and STYLEABLE_101.
   */
  public static final int[] STYLEABLE_2 ={16842931};
  /**
   * 16843071 alone. The same id sits at position 0 of STYLEABLE_27, position 3 of STYLEABLE_130
   * and position 4 of STYLEABLE_133, so a position taken from one of those arrays does not carry
   * over here.
   */
  public static final int[] STYLEABLE_3 ={16843071};
  /**
   * An empty array: every position, including 0, is out of range, and a lookup driven by it has no
   * attribute to resolve.
   */
  public static final int[] STYLEABLE_4 ={};
  public static final int[] STYLEABLE_5 ={
    2130968680,
    2130968687,
    2130968836,
    2130969108,
    2130969589,
    2130969882
  };
  public static final int[] STYLEABLE_6 ={
    2130969018,
    2130969152
  };
  public static final int[] STYLEABLE_7 ={
    16842994,
    2130968743,
    2130968746,
    2130969279,
    2130969280,
    2130969411,
    2130969533,
    2130969539
  };
  /**
   * Holds the same six ids in the same order as STYLEABLE_121. Each literal still creates its own
   * array, so the two match by content but not by reference. A position valid for one reads the
   * same id in the other.
   */
  public static final int[] STYLEABLE_8 ={
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
  };
  /**
   * Position 1 here holds 16843161, which is position 0 of STYLEABLE_10 and the sole entry of
   * STYLEABLE_122. A shared id has no fixed position, so each array must be read with a constant
   * matching its own layout.
   */
  public static final int[] STYLEABLE_9 ={
    16842960,
    16843161
  };
  public static final int[] STYLEABLE_10 ={
    16843161,
    16843849,
    16843850,
    16843851
  };
  public static final int[] STYLEABLE_11 ={
    16842964,
    16843919,
    16844096,
    2130968994,
    2130969019,
    2130969269,
    2130969270,
    2130969575
  };
  public static final int[] STYLEABLE_12 ={
    2130969566,
    2130969567,
    2130969571,
    2130969572
  };
  public static final int[] STYLEABLE_13 ={
    2130969265,
    2130969266,
    2130969267
  };
  /**
   * Empty like STYLEABLE_4, yet a distinct instance, since each array creation expression makes a
   * new object. A reference comparison between the two is false even though both have length 0.
   */
  public static final int[] STYLEABLE_14 ={};
  public static final int[] STYLEABLE_15 ={
    16843033,
    2130969557,
    2130969866,
    2130969867
  };
  public static final int[] STYLEABLE_16 ={
    16843074,
    2130969862,
    2130969863,
    2130969864
  };
  public static final int[] STYLEABLE_17 ={
    16842804,
    16843117,
    16843118,
    16843119,
    16843120,
    16843666,
    16843667
  };
  /**
   * 22 ids. The first, 16842804, also opens STYLEABLE_17, STYLEABLE_29, STYLEABLE_86,
   * STYLEABLE_131 and STYLEABLE_133, and positions 1 to 21 here hold larger ids.
   */
  public static final int[] STYLEABLE_18 ={
    16842804,
    2130968674,
    2130968675,
    2130968676,
    2130968677,
    2130968678,
    2130968975,
    2130968976,
    2130968977,
    2130968978,
    2130968980,
    2130968981,
    2130968982,
    2130968983,
    2130968998,
    2130969050,
    2130969086,
    2130969095,
    2130969194,
    2130969272,
    2130969781,
    2130969836
  };
  /**
   * The longest array here at 127 entries, positions 0 to 126, so every ATTR_ value in this class
   * is in range for it, since the largest is 66. Its two smaller ids occupy positions 0 and 1,
   * which puts 2130968618 at position 2.
   */
  public static final int[] STYLEABLE_19 ={
    16842839,
    16842926,
    2130968618,
    2130968619,
    2130968620,
    2130968621,
    2130968622,
    2130968623,
    2130968624,
    2130968625,
    2130968626,
    2130968627,
    2130968628,
    2130968629,
    2130968630,
    2130968632,
    2130968633,
    2130968634,
    2130968635,
    2130968636,
    2130968637,
    2130968638,
    2130968639,
    2130968640,
    2130968641,
    2130968642,
    2130968643,
    2130968644,
    2130968645,
    2130968646,
    2130968647,
    2130968648,
    2130968649,
    2130968650,
    2130968654,
    2130968655,
    2130968656,
    2130968657,
    2130968658,
    2130968673,
    2130968716,
    2130968735,
    2130968736,
    2130968737,
    2130968738,
    2130968739,
    2130968748,
    2130968749,
    2130968775,
    2130968786,
    2130968849,
    2130968850,
    2130968851,
    2130968853,
    2130968854,
    2130968855,
    2130968856,
    2130968874,
    2130968876,
    2130968887,
    2130968915,
    2130968959,
    2130968960,
    2130968961,
    2130968965,
    2130968970,
    2130968987,
    2130968988,
    2130968991,
    2130968992,
    2130968993,
    2130969121,
    2130969139,
    2130969275,
    2130969276,
    2130969277,
    2130969278,
    2130969281,
    2130969282,
    2130969283,
    2130969284,
    2130969285,
    2130969286,
    2130969287,
    2130969288,
    2130969289,
    2130969440,
    2130969441,
    2130969442,
    2130969462,
    2130969464,
    2130969479,
    2130969481,
    2130969482,
    2130969483,
    2130969507,
    2130969508,
    2130969509,
    2130969510,
    2130969549,
    2130969550,
    2130969747,
    2130969804,
    2130969806,
    2130969807,
    2130969808,
    2130969810,
    2130969811,
    2130969812,
    2130969813,
    2130969824,
    2130969825,
    2130969885,
    2130969886,
    2130969888,
    2130969889,
    2130969924,
    2130969938,
    2130969939,
    2130969940,
    2130969941,
    2130969942,
    2130969943,
    2130969944,
    2130969945,
    2130969946,
    2130969947
  };
  public static final int[] STYLEABLE_20 ={
    2130968681,
    2130968691,
    2130968692,
    2130968694,
    2130968695,
    2130968696,
    2130969123,
    2130969124,
    2130969343,
    2130969421,
    2130969922,
    2130969923
  };
  public static final int[] STYLEABLE_21 ={
    16843065,
    2130969113,
    2130969146,
    2130969355,
    2130969526,
    2130969528,
    2130969897,
    2130969900,
    2130969905
  };
  public static final int[] STYLEABLE_22 ={
    2130968689,
    2130968994,
    2130969036,
    2130969037,
    2130969038,
    2130969039,
    2130969040,
    2130969041,
    2130969042,
    2130969116,
    2130969351,
    2130969414,
    2130969433,
    2130969435,
    2130969436,
    2130969493
  };
  public static final int[] STYLEABLE_23 ={
    16843072,
    2130969162
  };
  /**
   * 22 ids. Positions 13 to 19 hold the same seven ids as STYLEABLE_60, and positions 20 and 21
   * hold the two ids of STYLEABLE_83. Positions do not carry across that overlap: 2130969514 is
   * read at 20 here but at 0 in STYLEABLE_83.
   */
  public static final int[] STYLEABLE_24 ={
    16843039,
    16843040,
    16843840,
    2130968689,
    2130968703,
    2130968704,
    2130968705,
    2130968706,
    2130968707,
    2130968709,
    2130968710,
    2130968711,
    2130969102,
    2130969295,
    2130969296,
    2130969297,
    2130969433,
    2130969435,
    2130969436,
    2130969439,
    2130969514,
    2130969522
  };
  public static final int[] STYLEABLE_25 ={2130968659};
  public static final int[] STYLEABLE_26 ={
    2130969478,
    2130969525
  };
  public static final int[] STYLEABLE_27 ={
    16843071,
    16843072,
    2130968752,
    2130968753,
    2130968754,
    2130968756,
    2130968757,
    2130968758,
    2130968906,
    2130968907,
    2130968909,
    2130968910,
    2130968912
  };
  public static final int[] STYLEABLE_28 ={
    16843016,
    2130968772,
    2130968773,
    2130968774
  };
  /**
   * 42 entries, positions 0 to 41, the longest array apart from the six with 67 or more entries.
   * Seven smaller ids lead it, so the first larger id, 2130968778, is at position 7.
   */
  public static final int[] STYLEABLE_29 ={
    16842804,
    16842901,
    16842904,
    16842923,
    16843039,
    16843087,
    16843237,
    2130968778,
    2130968779,
    2130968783,
    2130968784,
    2130968787,
    2130968788,
    2130968789,
    2130968791,
    2130968792,
    2130968793,
    2130968794,
    2130968795,
    2130968796,
    2130968797,
    2130968802,
    2130968803,
    2130968804,
    2130968806,
    2130968829,
    2130968830,
    2130968831,
    2130968832,
    2130968833,
    2130968834,
    2130968835,
    2130969008,
    2130969114,
    2130969127,
    2130969131,
    2130969495,
    2130969514,
    2130969522,
    2130969530,
    2130969826,
    2130969841
  };
  /**
   * 2130969511 and 2130969541 sit at positions 4 and 6 here, with 2130969540 between them.
   * STYLEABLE_75 lists the same two ids at positions 1 and 2.
   */
  public static final int[] STYLEABLE_30 ={
    2130968777,
    2130968798,
    2130968799,
    2130968800,
    2130969511,
    2130969540,
    2130969541
  };
  public static final int[] STYLEABLE_31 ={
    2130969147,
    2130969149,
    2130969151
  };
  public static final int[] STYLEABLE_32 ={
    2130968825,
    2130968828
  };
  public static final int[] STYLEABLE_33 ={
    2130968826,
    2130969326,
    2130969512
  };
  public static final int[] STYLEABLE_34 ={
    2130968840,
    2130968841,
    2130968842,
    2130968913,
    2130969021,
    2130969022,
    2130969023,
    2130969024,
    2130969025,
    2130969026,
    2130969027,
    2130969028,
    2130969035,
    2130969098,
    2130969346,
    2130969502,
    2130969504,
    2130969576,
    2130969868,
    2130969870,
    2130969871,
    2130969878,
    2130969881,
    2130969884
  };
  public static final int[] STYLEABLE_35 ={
    2130969203,
    2130969204
  };
  public static final int[] STYLEABLE_36 ={
    16843173,
    16843551,
    16844359,
    2130968660,
    2130969190
  };
  public static final int[] STYLEABLE_37 ={
    16843015,
    2130968740,
    2130968750,
    2130968751
  };
  /**
   * 124 entries. STYLEABLE_41 shares this array's first 13 ids but then inserts 16843189 and
   * 16843190, so 16843551 is at position 13 here and at position 15 there. A constant written for
   * one of these arrays therefore reads a different id in the other once past position 12.
   */
  public static final int[] STYLEABLE_38 ={
    16842948,
    16842960,
    16842972,
    16842996,
    16842997,
    16842999,
    16843000,
    16843001,
    16843002,
    16843039,
    16843040,
    16843071,
    16843072,
    16843551,
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843701,
    16843702,
    16843770,
    16843840,
    2130968663,
    2130968664,
    2130968698,
    2130968699,
    2130968700,
    2130968771,
    2130968895,
    2130968896,
    2130968974,
    2130969066,
    2130969067,
    2130969068,
    2130969069,
    2130969070,
    2130969071,
    2130969072,
    2130969073,
    2130969074,
    2130969075,
    2130969076,
    2130969077,
    2130969078,
    2130969080,
    2130969081,
    2130969082,
    2130969083,
    2130969084,
    2130969104,
    2130969205,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969218,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969228,
    2130969229,
    2130969230,
    2130969231,
    2130969232,
    2130969233,
    2130969234,
    2130969235,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969246,
    2130969247,
    2130969248,
    2130969249,
    2130969250,
    2130969252,
    2130969253,
    2130969254,
    2130969255,
    2130969256,
    2130969257,
    2130969258,
    2130969259,
    2130969260,
    2130969263,
    2130969268,
    2130969405,
    2130969406,
    2130969448,
    2130969455,
    2130969460,
    2130969473,
    2130969474,
    2130969475,
    2130969908,
    2130969910,
    2130969912,
    2130969929
  };
  /**
   * 115 entries. It begins with 16842948 like STYLEABLE_38 and STYLEABLE_41 but diverges at
   * position 1, where it holds 16842965 rather than 16842960.
   */
  public static final int[] STYLEABLE_39 ={
    16842948,
    16842965,
    16842966,
    16842967,
    16842968,
    16842969,
    16842972,
    16842996,
    16842997,
    16842998,
    16842999,
    16843000,
    16843001,
    16843002,
    16843039,
    16843040,
    16843071,
    16843072,
    16843699,
    16843700,
    16843701,
    16843702,
    16843840,
    16844091,
    16844092,
    2130968698,
    2130968699,
    2130968700,
    2130968771,
    2130968818,
    2130968819,
    2130968820,
    2130968821,
    2130968822,
    2130968892,
    2130968895,
    2130968896,
    2130969066,
    2130969067,
    2130969068,
    2130969069,
    2130969070,
    2130969071,
    2130969072,
    2130969073,
    2130969074,
    2130969075,
    2130969076,
    2130969077,
    2130969078,
    2130969080,
    2130969081,
    2130969082,
    2130969083,
    2130969084,
    2130969104,
    2130969197,
    2130969205,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969218,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969228,
    2130969229,
    2130969230,
    2130969231,
    2130969232,
    2130969233,
    2130969234,
    2130969235,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969246,
    2130969247,
    2130969248,
    2130969249,
    2130969250,
    2130969252,
    2130969253,
    2130969254,
    2130969255,
    2130969256,
    2130969257,
    2130969258,
    2130969259,
    2130969260,
    2130969263,
    2130969264,
    2130969268
  };
  public static final int[] STYLEABLE_40 ={
    2130968898,
    2130969459
  };
  /**
   * 122 entries. Beyond the two ids inserted after position 12, it also differs further along: it
   * includes 2130968891 and 2130968958, neither of which appears in STYLEABLE_38.
   */
  public static final int[] STYLEABLE_41 ={
    16842948,
    16842960,
    16842972,
    16842996,
    16842997,
    16842999,
    16843000,
    16843001,
    16843002,
    16843039,
    16843040,
    16843071,
    16843072,
    16843189,
    16843190,
    16843551,
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843701,
    16843702,
    16843770,
    16843840,
    2130968663,
    2130968664,
    2130968698,
    2130968699,
    2130968700,
    2130968771,
    2130968891,
    2130968895,
    2130968896,
    2130968958,
    2130968974,
    2130969066,
    2130969067,
    2130969068,
    2130969069,
    2130969070,
    2130969071,
    2130969072,
    2130969073,
    2130969074,
    2130969075,
    2130969076,
    2130969077,
    2130969078,
    2130969080,
    2130969081,
    2130969082,
    2130969083,
    2130969084,
    2130969104,
    2130969205,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969218,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969228,
    2130969229,
    2130969230,
    2130969231,
    2130969232,
    2130969233,
    2130969234,
    2130969235,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969247,
    2130969248,
    2130969249,
    2130969250,
    2130969252,
    2130969253,
    2130969254,
    2130969255,
    2130969256,
    2130969257,
    2130969258,
    2130969259,
    2130969260,
    2130969263,
    2130969268,
    2130969405,
    2130969406,
    2130969448,
    2130969455,
    2130969460,
    2130969475,
    2130969910,
    2130969912
  };
  public static final int[] STYLEABLE_42 ={
    2130969189,
    2130969574
  };
  public static final int[] STYLEABLE_43 ={
    16842931,
    2130969200,
    2130969201,
    2130969202,
    2130969251,
    2130969261,
    2130969262
  };
  public static final int[] STYLEABLE_44 ={
    2130968671,
    2130968939,
    2130968940,
    2130968941,
    2130968942,
    2130968943,
    2130968944,
    2130968946,
    2130968947,
    2130968948,
    2130969353
  };
  public static final int[] STYLEABLE_45 ={
    2130968669,
    2130968670,
    2130968697,
    2130968848,
    2130968979,
    2130969101,
    2130969548,
    2130969847
  };
  /**
   * A single id, 2130968994, readable only at position 0. The same id is at position 1 in
   * STYLEABLE_47 and at position 12 in STYLEABLE_1.
   */
  public static final int[] STYLEABLE_46 ={2130968994};
  public static final int[] STYLEABLE_47 ={
    2130968839,
    2130968994,
    2130969029,
    2130969114,
    2130969530,
    2130969534
  };
  /**
   * STYLEABLE_50 repeats this array's first id alone, so position 0 reads 2130968701 in both,
   * while position 1 is valid only here.
   */
  public static final int[] STYLEABLE_48 ={
    2130968701,
    2130968702
  };
  public static final int[] STYLEABLE_49 ={
    16842766,
    2130968689,
    2130968690,
    2130968715,
    2130968994,
    2130969008,
    2130969043,
    2130969044,
    2130969114,
    2130969125,
    2130969345,
    2130969470,
    2130969495,
    2130969514,
    2130969522,
    2130969530,
    2130969919
  };
  public static final int[] STYLEABLE_50 ={2130968701};
  public static final int[] STYLEABLE_51 ={
    2130969179,
    2130969273
  };
  /**
   * Seven consecutive ids, so here position k reads 2130969087 + k; position 3, for example, reads
   * 2130969090. That arithmetic holds only for such runs and fails for arrays with gaps, such as
   * STYLEABLE_114.
   */
  public static final int[] STYLEABLE_52 ={
    2130969087,
    2130969088,
    2130969089,
    2130969090,
    2130969091,
    2130969092,
    2130969093
  };
  public static final int[] STYLEABLE_53 ={
    16844082,
    16844083,
    16844095,
    16844143,
    16844144,
    2130969085,
    2130969094,
    2130969095,
    2130969096,
    2130969917
  };
  public static final int[] STYLEABLE_54 ={
    16843017,
    16843264,
    2130969099
  };
  /**
   * STYLEABLE_56 is this array without 16842960. So 16842961 is at position 2 here and at position
   * 1 there, while 16842755 stays at position 0 in both.
   */
  public static final int[] STYLEABLE_55 ={
    16842755,
    16842960,
    16842961
  };
  public static final int[] STYLEABLE_56 ={
    16842755,
    16842961
  };
  public static final int[] STYLEABLE_57 ={
    16843165,
    16843166,
    16843169,
    16843170,
    16843171,
    16843172,
    16843265,
    16843275,
    16844048,
    16844049,
    16844050,
    16844051
  };
  public static final int[] STYLEABLE_58 ={
    16843173,
    16844052
  };
  public static final int[] STYLEABLE_59 ={
    2130968662,
    2130968712,
    2130968734,
    2130968914,
    2130968934,
    2130969140,
    2130969141,
    2130969142,
    2130969143,
    2130969431,
    2130969497,
    2130969498,
    2130969499,
    2130969931
  };
  public static final int[] STYLEABLE_60 ={
    2130969295,
    2130969296,
    2130969297,
    2130969433,
    2130969435,
    2130969436,
    2130969439
  };
  public static final int[] STYLEABLE_61 ={
    16843551,
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130968938,
    2130969100,
    2130969405,
    2130969407,
    2130969908,
    2130969910,
    2130969912
  };
  /**
   * Its first 16 ids match those of STYLEABLE_64, but the tails differ. Position 16 reads
   * 2130969933 here and 2130969932 there, and 2130969937 exists only here, at position 20.
   */
  public static final int[] STYLEABLE_62 ={
    16843551,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130968938,
    2130969100,
    2130969405,
    2130969407,
    2130969910,
    2130969912,
    2130969933,
    2130969934,
    2130969935,
    2130969936,
    2130969937
  };
  public static final int[] STYLEABLE_63 ={
    2130968938,
    2130968974,
    2130969100,
    2130969187,
    2130969407,
    2130969448,
    2130969450,
    2130969451,
    2130969452,
    2130969453,
    2130969542,
    2130969910
  };
  public static final int[] STYLEABLE_64 ={
    16843551,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130968938,
    2130969100,
    2130969405,
    2130969407,
    2130969910,
    2130969912,
    2130969932,
    2130969933,
    2130969934,
    2130969935,
    2130969936
  };
  public static final int[] STYLEABLE_65 ={
    2130969100,
    2130969407,
    2130969408,
    2130969409,
    2130969423,
    2130969425,
    2130969426,
    2130969914,
    2130969915,
    2130969916,
    2130969926,
    2130969927,
    2130969928
  };
  /**
   * 76 entries, positions 0 to 75. Of the six arrays long enough for the value 66, it is the
   * second shortest after STYLEABLE_130.
   */
  public static final int[] STYLEABLE_66 ={
    16842948,
    16842996,
    16842997,
    16842999,
    16843000,
    16843001,
    16843002,
    16843701,
    16843702,
    2130968698,
    2130968699,
    2130968700,
    2130968771,
    2130968895,
    2130968896,
    2130969104,
    2130969205,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969218,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969228,
    2130969229,
    2130969230,
    2130969231,
    2130969232,
    2130969233,
    2130969234,
    2130969235,
    2130969236,
    2130969237,
    2130969238,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969246,
    2130969247,
    2130969248,
    2130969249,
    2130969250,
    2130969252,
    2130969253,
    2130969254,
    2130969255,
    2130969256,
    2130969257,
    2130969258,
    2130969259,
    2130969260,
    2130969263,
    2130969268,
    2130969344,
    2130969348,
    2130969354,
    2130969358
  };
  public static final int[] STYLEABLE_67 ={
    16842927,
    16842948,
    16843046,
    16843047,
    16843048,
    2130968963,
    2130968968,
    2130969349,
    2130969529
  };
  public static final int[] STYLEABLE_68 ={
    16842931,
    16842996,
    16842997,
    16843137
  };
  public static final int[] STYLEABLE_69 ={
    2130969144,
    2130969148
  };
  public static final int[] STYLEABLE_70 ={
    16843436,
    16843437
  };
  public static final int[] STYLEABLE_71 ={
    2130968682,
    2130968683,
    2130968684,
    2130968685
  };
  public static final int[] STYLEABLE_72 ={
    2130969298,
    2130969299,
    2130969300,
    2130969301,
    2130969302,
    2130969303
  };
  public static final int[] STYLEABLE_73 ={
    16843296,
    16843916,
    2130969535,
    2130969536,
    2130969537,
    2130969538
  };
  public static final int[] STYLEABLE_74 ={
    16842964,
    16843191,
    16843192,
    16843193,
    16843194,
    16843237,
    2130968689,
    2130968690,
    2130968922,
    2130968994,
    2130969126,
    2130969128,
    2130969129,
    2130969130,
    2130969132,
    2130969133,
    2130969495,
    2130969514,
    2130969522,
    2130969577,
    2130969578,
    2130969883
  };
  public static final int[] STYLEABLE_75 ={
    2130968776,
    2130969511,
    2130969541
  };
  public static final int[] STYLEABLE_76 ={
    16843277,
    2130968949,
    2130968950,
    2130968951,
    2130968952,
    2130969420,
    2130969480,
    2130969948,
    2130969949,
    2130969950
  };
  public static final int[] STYLEABLE_77 ={
    16843191,
    16843192,
    16843193,
    16843194,
    2130969160,
    2130969172,
    2130969173,
    2130969180,
    2130969181,
    2130969185
  };
  public static final int[] STYLEABLE_78 ={
    16843237,
    2130968755,
    2130968778,
    2130968780,
    2130968781,
    2130968782,
    2130968783,
    2130969495,
    2130969514,
    2130969522,
    2130969568,
    2130969577,
    2130969578
  };
  public static final int[] STYLEABLE_79 ={
    16843015,
    2130968740,
    2130968742,
    2130968744,
    2130968745,
    2130968750,
    2130968770,
    2130968785,
    2130969009,
    2130969015,
    2130969920
  };
  public static final int[] STYLEABLE_80 ={
    2130969569,
    2130969570
  };
  public static final int[] STYLEABLE_81 ={
    2130968964,
    2130968966,
    2130968967,
    2130968969,
    2130969195
  };
  public static final int[] STYLEABLE_82 ={
    2130968750,
    2130969920
  };
  /**
   * The pair 2130969514, 2130969522 recurs inside larger arrays such as STYLEABLE_29, STYLEABLE_49
   * and STYLEABLE_130, each time at its own positions. Here they are simply positions 0 and 1.
   */
  public static final int[] STYLEABLE_83 ={
    2130969514,
    2130969522
  };
  public static final int[] STYLEABLE_84 ={
    2130969850,
    2130969851,
    2130969852,
    2130969901,
    2130969902,
    2130969903
  };
  /**
   * Differs from STYLEABLE_86 only in its first id, 16843958 here against 16842804 there.
   * Positions 1 and 2 read the same two ids in both arrays.
   */
  public static final int[] STYLEABLE_85 ={
    16843958,
    16844159,
    2130969272
  };
  public static final int[] STYLEABLE_86 ={
    16842804,
    16844159,
    2130969272
  };
  public static final int[] STYLEABLE_87 ={
    2130968827,
    2130969188
  };
  public static final int[] STYLEABLE_88 ={
    2130969291,
    2130969293,
    2130969414,
    2130969586,
    2130969869
  };
  public static final int[] STYLEABLE_89 ={
    16842766,
    16842960,
    16843156,
    16843230,
    16843231,
    16843232
  };
  public static final int[] STYLEABLE_90 ={
    16842754,
    16842766,
    16842960,
    16843014,
    16843156,
    16843230,
    16843231,
    16843233,
    16843234,
    16843235,
    16843236,
    16843237,
    16843375,
    2130968631,
    2130968651,
    2130968653,
    2130968661,
    2130968899,
    2130969132,
    2130969133,
    2130969422,
    2130969527,
    2130969891
  };
  public static final int[] STYLEABLE_91 ={
    16842926,
    16843052,
    16843053,
    16843054,
    16843055,
    16843056,
    16843057,
    2130969469,
    2130969579
  };
  public static final int[] STYLEABLE_92 ={
    2130969359,
    2130969360,
    2130969361,
    2130969362,
    2130969363,
    2130969364
  };
  public static final int[] STYLEABLE_93 ={
    2130968663,
    2130968664,
    2130968974,
    2130969404,
    2130969406,
    2130969448,
    2130969473,
    2130969474,
    2130969475,
    2130969910
  };
  public static final int[] STYLEABLE_94 ={
    2130969424,
    2130969427
  };
  public static final int[] STYLEABLE_95 ={
    2130968667,
    2130968937,
    2130969197,
    2130969365,
    2130969405,
    2130969531
  };
  public static final int[] STYLEABLE_96 ={
    2130968953,
    2130969198
  };
  public static final int[] STYLEABLE_97 ={
    2130969778,
    2130969779,
    2130969780
  };
  public static final int[] STYLEABLE_98 ={
    16843093,
    16843097,
    16843173,
    2130969294,
    2130969514
  };
  public static final int[] STYLEABLE_99 ={
    2130968689,
    2130968994,
    2130969158,
    2130969159,
    2130969164,
    2130969165,
    2130969169,
    2130969170,
    2130969171,
    2130969183,
    2130969184,
    2130969185,
    2130969193,
    2130969350
  };
  public static final int[] STYLEABLE_100 ={
    2130969107,
    2130969167,
    2130969352,
    2130969433,
    2130969439
  };
  /**
   * 35 entries, positions 0 to 34. Four smaller ids come first, so the first larger id,
   * 2130968718, is at position 4.
   */
  public static final int[] STYLEABLE_101 ={
    16842931,
    16842964,
    16842973,
    16843039,
    2130968718,
    2130968966,
    2130968967,
    2130968985,
    2130968994,
    2130969107,
    2130969159,
    2130969161,
    2130969163,
    2130969164,
    2130969165,
    2130969166,
    2130969171,
    2130969172,
    2130969173,
    2130969174,
    2130969175,
    2130969176,
    2130969177,
    2130969178,
    2130969182,
    2130969185,
    2130969186,
    2130969350,
    2130969514,
    2130969522,
    2130969580,
    2130969581,
    2130969582,
    2130969583,
    2130969892
  };
  public static final int[] STYLEABLE_102 ={
    2130968824,
    2130969777
  };
  public static final int[] STYLEABLE_103 ={
    2130968672,
    2130968971,
    2130968972,
    2130968973,
    2130969271,
    2130969340,
    2130969347,
    2130969410,
    2130969418,
    2130969429,
    2130969496,
    2130969552,
    2130969553,
    2130969554,
    2130969555,
    2130969556,
    2130969893,
    2130969894,
    2130969895
  };
  public static final int[] STYLEABLE_104 ={
    16843126,
    16843465,
    2130969430
  };
  public static final int[] STYLEABLE_105 ={2130969565};
  public static final int[] STYLEABLE_106 ={
    16842972,
    16843551,
    2130969239,
    2130969405,
    2130969929
  };
  /**
   * A one-id array whose id, 2130969326, is also position 1 of STYLEABLE_33.
   */
  public static final int[] STYLEABLE_107 ={2130969326};
  public static final int[] STYLEABLE_108 ={
    2130969356,
    2130969921
  };
  public static final int[] STYLEABLE_109 ={
    2130969432,
    2130969438
  };
  public static final int[] STYLEABLE_110 ={
    16842948,
    16842987,
    16842993,
    2130969045,
    2130969046,
    2130969047,
    2130969048,
    2130969049,
    2130969199,
    2130969494,
    2130969547,
    2130969558
  };
  public static final int[] STYLEABLE_111 ={2130969153};
  public static final int[] STYLEABLE_112 ={2130968708};
  public static final int[] STYLEABLE_113 ={
    16842970,
    16843039,
    16843296,
    16843364,
    2130968829,
    2130968890,
    2130968954,
    2130969103,
    2130969134,
    2130969196,
    2130969476,
    2130969477,
    2130969505,
    2130969506,
    2130969584,
    2130969593,
    2130969930
  };
  /**
   * Ten ids from 2130968917 to 2130968927 with 2130968922 absent. Position k reads 2130968917 + k
   * only for k up to 4; from position 5 on it reads one more, so position 5 reads 2130968923.
   */
  public static final int[] STYLEABLE_114 ={
    2130968917,
    2130968918,
    2130968919,
    2130968920,
    2130968921,
    2130968923,
    2130968924,
    2130968925,
    2130968926,
    2130968927
  };
  public static final int[] STYLEABLE_115 ={
    2130968906,
    2130968907,
    2130968908,
    2130968909,
    2130968910,
    2130968911,
    2130968912,
    2130969514,
    2130969522,
    2130969577,
    2130969578
  };
  public static final int[] STYLEABLE_116 ={
    16842766,
    16842788,
    16843078,
    16843486,
    16843487,
    2130969105,
    2130969106,
    2130969191,
    2130969192,
    2130969848,
    2130969849,
    2130969853,
    2130969854,
    2130969855,
    2130969859,
    2130969860,
    2130969861,
    2130969865,
    2130969897,
    2130969898,
    2130969899,
    2130969904
  };
  public static final int[] STYLEABLE_117 ={
    2130969544,
    2130969545,
    2130969546
  };
  public static final int[] STYLEABLE_118 ={
    16843039,
    2130968652,
    2130968665,
    2130968686,
    2130968689,
    2130968690,
    2130968994,
    2130969341,
    2130969514,
    2130969522
  };
  public static final int[] STYLEABLE_119 ={
    16842930,
    16843126,
    16843131,
    16843362,
    2130969463
  };
  public static final int[] STYLEABLE_120 ={
    16842960,
    2130968897
  };
  /**
   * Same contents as STYLEABLE_8, in its own separate array instance.
   */
  public static final int[] STYLEABLE_121 ={
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
  };
  /**
   * Only 16843161, at position 0, the same id that STYLEABLE_9 holds at position 1.
   */
  public static final int[] STYLEABLE_122 ={16843161};
  public static final int[] STYLEABLE_123 ={2130968955};
  public static final int[] STYLEABLE_124 ={
    16843044,
    16843045,
    16843074,
    2130969532,
    2130969551,
    2130969745,
    2130969746,
    2130969748,
    2130969856,
    2130969857,
    2130969858,
    2130969896,
    2130969906,
    2130969907
  };
  /**
   * 2130969920 alone. STYLEABLE_82 holds it at position 1, and STYLEABLE_79 at position 10, its
   * last.
   */
  public static final int[] STYLEABLE_125 ={2130969920};
  public static final int[] STYLEABLE_126 ={
    16842754,
    16842994,
    16843087
  };
  /**
   * 26 ids rising from 2130969749. The run is unbroken through position 21, which reads
   * 2130969770, but 2130969771 and 2130969773 are absent, so position 22 reads 2130969772 and
   * position 23 reads 2130969774.
   */
  public static final int[] STYLEABLE_127 ={
    2130969749,
    2130969750,
    2130969751,
    2130969752,
    2130969753,
    2130969754,
    2130969755,
    2130969756,
    2130969757,
    2130969758,
    2130969759,
    2130969760,
    2130969761,
    2130969762,
    2130969763,
    2130969764,
    2130969765,
    2130969766,
    2130969767,
    2130969768,
    2130969769,
    2130969770,
    2130969772,
    2130969774,
    2130969775,
    2130969776
  };
  public static final int[] STYLEABLE_128 ={
    16842901,
    16842902,
    16842903,
    16842904,
    16842906,
    16842907,
    16843105,
    16843106,
    16843107,
    16843108,
    16843692,
    16844165,
    2130969086,
    2130969095,
    2130969781,
    2130969836
  };
  public static final int[] STYLEABLE_129 ={2130969831};
  /**
   * Its 67 ids include 16842906 at position 1. STYLEABLE_128 holds the same id at position 4.
   */
  public static final int[] STYLEABLE_130 ={
    16842766,
    16842906,
    16843039,
    16843071,
    16843088,
    16843095,
    16843098,
    2130968723,
    2130968724,
    2130968725,
    2130968726,
    2130968727,
    2130968728,
    2130968729,
    2130968730,
    2130968731,
    2130968732,
    2130968733,
    2130968928,
    2130968929,
    2130968930,
    2130968931,
    2130968932,
    2130968933,
    2130969000,
    2130969001,
    2130969002,
    2130969003,
    2130969004,
    2130969005,
    2130969010,
    2130969011,
    2130969012,
    2130969013,
    2130969014,
    2130969016,
    2130969017,
    2130969020,
    2130969109,
    2130969110,
    2130969111,
    2130969112,
    2130969117,
    2130969118,
    2130969119,
    2130969120,
    2130969443,
    2130969444,
    2130969445,
    2130969446,
    2130969447,
    2130969456,
    2130969457,
    2130969458,
    2130969466,
    2130969467,
    2130969468,
    2130969514,
    2130969522,
    2130969560,
    2130969561,
    2130969562,
    2130969563,
    2130969564,
    2130969590,
    2130969591,
    2130969592
  };
  public static final int[] STYLEABLE_131 ={
    16842804,
    2130969006,
    2130969007
  };
  public static final int[] STYLEABLE_132 ={
    16842927,
    16843072,
    2130968741,
    2130968837,
    2130968838,
    2130968900,
    2130968901,
    2130968902,
    2130968903,
    2130968904,
    2130968905,
    2130969290,
    2130969292,
    2130969342,
    2130969350,
    2130969412,
    2130969413,
    2130969463,
    2130969585,
    2130969587,
    2130969588,
    2130969868,
    2130969872,
    2130969873,
    2130969874,
    2130969875,
    2130969876,
    2130969877,
    2130969879,
    2130969880
  };
  /**
   * Eight ids: seven smaller ones at positions 0 to 6, then 2130968689, the only larger id, at
   * position 7.
   */
  public static final int[] STYLEABLE_133 ={
    16842804,
    16842904,
    16842965,
    16842998,
    16843071,
    16843072,
    16843087,
    2130968689
  };
  public static final int[] STYLEABLE_134 ={
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130969908
  };
  public static final int[] STYLEABLE_135 ={
    16842960,
    2130968679,
    2130968893,
    2130968894,
    2130968989,
    2130969198,
    2130969402,
    2130969448,
    2130969559,
    2130969909,
    2130969911
  };
  public static final int[] STYLEABLE_136 ={
    2130968897,
    2130969489,
    2130969490,
    2130969491,
    2130969492
  };
  public static final int[] STYLEABLE_137 ={
    16842752,
    16842970,
    2130969434,
    2130969437,
    2130969846
  };
  public static final int[] STYLEABLE_138 ={
    16842964,
    2130968689,
    2130968690
  };
  /**
   * Only 16842948. The same id opens STYLEABLE_38, STYLEABLE_39, STYLEABLE_41, STYLEABLE_66 and
   * STYLEABLE_110, and is at position 1 in STYLEABLE_67.
   */
  public static final int[] STYLEABLE_139 ={16842948};
  /**
   * 16842960 at position 0 here is also position 0 of STYLEABLE_120 and position 1 of STYLEABLE_9.
   * 16842994 at position 1 here reappears at position 1 of STYLEABLE_126 and at position 0 of
   * STYLEABLE_7.
   */
  public static final int[] STYLEABLE_140 ={
    16842960,
    16842994,
    16842995
  };
}
