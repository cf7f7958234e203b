/*
 * Holds the raw answer scores written by the question screen and turns them into sixteen ranked
 * type scores. calc fills timScore and timNames with one weighted sum per type, then sorts idx so
 * that idx[0] names the highest-scoring type. The ...ByIndex getters take a rank, not a type
 * number, and read through idx, so they work only after calc. Colour and text formatting assume
 * the 25-point maximum that the weights add up to.
 */
package jatx.socionicstest.android;

import android.graphics.Color;

import java.util.Arrays;
import java.util.Comparator;

public class TestData {
	/**
	 * Opposing pairs set to +1 and −1 (or left 0) by the first three questions; they feed only the
	 * quad sums.
	 */
	public int democratism = 0;
	public int aristocratism = 0;
	public int discussion = 0;
	public int resolution = 0;
	public int objectivism = 0;
	public int subjectivism = 0;

	/**
	 * Pair sums plus a 2-point bonus for the chosen quad, so each is at most 3 + 2 = 5.
	 */
	public int quad1 = 0;
	public int quad2 = 0;
	public int quad3 = 0;
	public int quad4 = 0;

	public int J = 0; // judjing
	public int P = 0; // perception
	
	public int E = 0; // extraversion
	public int I = 0; // introversion

	/**
	 * Opposing pairs from positions 8–11, each pair set to +1 and −1 by one answer.
	 */
	public int WT = 0; // white thinking
	public int BF = 0; // black emotions
	public int WN = 0; // white intuition
	public int BS = 0; // black sensation
	public int BT = 0; // black thinking
	public int WF = 0; // white emotions
	public int BN = 0; // black intuition
	public int WS = 0; // white sensations
	
	/**
	 * Three groups of four; an answer sets at most one flag per group to 1, and the rest stay 0.
	 */
	public int agressor = 0;
	public int victim = 0;
	public int infantil = 0;
	public int careful = 0;
	
	public int cold = 0;
	public int passion = 0;
	public int business = 0;
	public int soul = 0;
	
	public int sangvinick = 0;
	public int flegmatick = 0;
	public int cholerick = 0;
	public int melancholick = 0;
	
	/**
	 * Indexed by type number, in the fixed order calc assigns.
	 */
	public final String[] timNames = new String[16];
	public final Integer[] timScore = new Integer[16];
	
	/**
	 * Maps rank to type number. It holds nulls until calc runs, so the getters would throw on
	 * unboxing before then.
	 */
	public final Integer[] idx = new Integer[16];
	
	/**
	 * Refilling idx with 0..15 on each call lets calc run again; the sort then permutes it.
	 */
	public void calc() {
		for (int i = 0; i < 16; i++) {
			idx[i] = i;
		}
		
                                         // Each type adds its quad once, one flag from each
                                         // four-way group and one of E/I and J/P at weight 2, plus
                                         // two function pairs at weights 2 and 1. Types 0–3 use
                                         // quad1, 4–7 quad2, 8–11 quad3, 12–15 quad4. Maximum: 5 +
                                         // 6 + 4 + 4 + (2 + 1 + 2 + 1) = 25.
                                         int rob =
                                         quad1              * 1 +
                          infantil       * 2 + cold         * 2 + flegmatick * 2 +
                         I * 2 + J * 2 + WT * 2 + BT * 1 + BN * 2 + WN * 1;
        timScore[0] = rob; timNames[0] = "Робеспьер";
        
                                          int gugo =
                                          quad1            * 1 +
                        careful      * 2 + passion   * 2 + cholerick * 2 +
                           E * 2 + J * 2 + BF * 2 + WF * 1 + WS * 2 + BS * 1;
        timScore[1] = gugo;  timNames[1] = "Гюго";
        
                                          int don =
                                          quad1            * 1 +
                        infantil     * 2 + business * 2 + sangvinick * 2 +
                           E * 2 + P * 2 + WT * 2 + BT * 1 + BN * 2 + WN * 1;
        timScore[2] = don;   timNames[2] = "Дон Кихот";
	
                                         int djuma =
                                         quad1            * 1 +
                         careful     * 2 + soul      * 2 + melancholick * 2 +
                         I * 2 + P * 2 + BF * 2 + WF * 1 + WS * 2 + BS * 1;
        timScore[3] = djuma; timNames[3] = "Дюма";
                                         
                                         int maks =
                                         quad2             * 1 +
                         agressor     * 2 + cold       * 2 + flegmatick * 2 +
                            I * 2 + J * 2 + WT * 2 + BT * 1 + BS * 2 + WS * 1;
        timScore[4] = maks;  timNames[4] = "Максим Горький";
        
                                            int gamlet =
                                            quad2            * 1 +
                             victim     * 2 + passion   * 2 + cholerick * 2 +
                              E * 2 + J * 2 + BF * 2 + WF * 1 + WN * 2 + BN * 1;
        timScore[5] = gamlet;   timNames[5] = "Гамлет";
        
                                       int zhukov =
                                       quad2            * 1 +
                        agressor   * 2 + business   * 2 + sangvinick * 2 +
                           E * 2 + P * 2 + WT * 2 + BT * 1 + BS * 2 + WS * 1;
        timScore[6] = zhukov; timNames[6] = "Жуков" ;
        
                                        int esenin =
                                        quad2            * 1 +
                         victim      * 2 + soul      * 2 + melancholick * 2 +
                          I * 2 + P * 2 + BF * 2 + WF * 1 + WN * 2 + BN * 1;
        timScore[7] = esenin; timNames[7] = "Есенин";
        
                                        int balzak =
                                        quad3            * 1 +
                         victim      * 2 + cold         * 2 + melancholick * 2 +
                          I * 2 + P * 2 + BT * 2 + WT * 1 + WN * 2 + BN * 1;
        timScore[8] = balzak; timNames[8] = "Бальзак";
        
                                           int napoleon =
                                           quad3             * 1 +
                           agressor     * 2 + passion    * 2 + sangvinick * 2 +
                           E * 2 + P * 2 + WF * 2 + BF * 1 + BS * 2 + WS * 1;
        timScore[9] = napoleon; timNames[9] = "Наполеон";
        
                                        int djek =
                                        quad3            * 1 +
                         victim      * 2 + business     * 2 + cholerick * 2 +
                          E * 2 + J * 2 + BT * 2 + WT * 1 + WN * 2 + BN * 1;
		timScore[10] = djek;  timNames[10] = "Джек Лондон";
		
                                          int draizer =
                                          quad3            * 1 +
                        agressor    * 2 + soul      * 2 + flegmatick * 2 +
                           I * 2 + J * 2 + WF * 2 + BF * 1 + BS * 2 + WS * 1;
		timScore[11] = draizer; timNames[11] = "Драйзер";
		
                                         int gaben =
                                         quad4            * 1 +
                         careful     * 2 + cold         * 2 + melancholick * 2 +
                            I * 2 + P * 2 + BT * 2 + WT * 1 + WS * 2 + BS * 1;
		timScore[12] = gaben; timNames[12] = "Габен";
		
                                          int geksli =
                                          quad4            * 1 +
                        infantil     * 2 + passion   * 2 + sangvinick * 2 +
                           E * 2 + P * 2 + WF * 2 + BF * 1 + BN * 2 + WN * 1;
		timScore[13] = geksli; timNames[13] = "Гексли";
		
                                         int shtirlitz =
                                         quad4            * 1 +
                         careful     * 2 + business     * 2 + cholerick * 2 +
                           E * 2 + J * 2 + BT * 2 + WT * 1 + WS * 2 + BS * 1;
		timScore[14] = shtirlitz; timNames[14] = "Штирлиц";
		
                                      int dost =
                                      quad4            * 1 +
                       infantil    * 2 + soul      * 2 + flegmatick * 2 +
                          I * 2 + J * 2 + WF * 2 + BF * 1 + BN * 2 + WN * 1;
		timScore[15] = dost; timNames[15] = "Достоевский";

		// order indices by score, highest first
		Arrays.sort(idx, new Comparator<Integer>() {
			@Override
			public int compare(final Integer a, final Integer b) {
				int scA = timScore[a];
				int scB = timScore[b];

				return (scA == scB) ? 0 : (scA > scB) ? -1 : 1;
			}
		});
	}
	
	/**
	 * index is a rank position, 0 being the highest score.
	 */
	public int getTimScoreByIndex(int index) {
		return timScore[idx[index]];
	}
	
	public int getColorByIndex(int index) {
		int score = timScore[idx[index]];
		
		// Maps the score linearly onto a red–green ramp centred on 128, and integer division
		// truncates toward zero. Example: score 10 gives 1270 / 25 = 50, so red 78 and green 178;
		// score 25 gives red 1 and green 255; score 0 gives 128 and 128.
		int red   = 128 - score * 127 / 25;
		int green = 128 + score * 127 / 25;
        int blue  = 0;

		return Color.rgb(red, green, blue);
	}
	
	public String getTimScoreStringByIndex(int index) {
		int score = timScore[idx[index]];

		// Only positive scores get an explicit plus sign: 0 shows as 0/25 and −3 as -3/25.
		String scoreStr = (score > 0) ? "+" + Integer.toString(score) : Integer.toString(score);
		
		return scoreStr + "/25";
	}
	
	public String getTimNameByIndex(int index) {
		return timNames[idx[index]];
	}
	
	/**
	 * Writes the ranking to standard output, best first; calc must have run.
	 */
	public void printResult() {
		for (int i = 0; i < 16; i++) {
			String timName = getTimNameByIndex(i);
			int score = getTimScoreByIndex(i);
			
			System.out.println(timName + ": " + score);
		}
	}	
}
