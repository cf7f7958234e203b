/*
 * Runs a fixed-order multiple-choice questionnaire whose question and five answer texts come from
 * parallel string-array resources. A tap on an answer button writes into the shared TestData
 * fields chosen by the current question index and the button pressed. The tap then locks further
 * input, highlights the button and starts a fade. At the midpoint next() either shows the
 * following question through setCurrentItem, which unlocks input, or, after the last one, has
 * TestData compute and rank its sixteen scores and swaps the question panel for a coloured results
 * list. mCurrent and mAnswerPending are the state shared by the click handlers, the animation
 * callback and setCurrentItem.
 */
package jatx.socionicstest.android;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import jatx.utils.Debug;

import java.util.TimerTask;

public class MainActivity extends ActionBarActivity {

	private static final String LOG_TAG = "socionics test";

	/**
	 * The view whose alpha animateButtonClick fades out and back in.
	 */
	private LinearLayout mWholeLayout;
	private LinearLayout mQuestionsLayout;
	private LinearLayout mResultsLayout;
	
	private TextView mQuestionLabel;

	private RadioButton mAnswer1Button;
	private RadioButton mAnswer2Button;
	private RadioButton mAnswer3Button;
	private RadioButton mAnswer4Button;
	private RadioButton mAnswer5Button;
	
	/**
	 * Parallel arrays: index i of each holds question i and its five answer texts, so all six must
	 * have the same length. An answer text equal to NONE hides that button for that question.
	 */
	private String[] mQuestionsArray;
	private String[] mAnswers1Array;
	private String[] mAnswers2Array;
	private String[] mAnswers3Array;
	private String[] mAnswers4Array;
	private String[] mAnswers5Array;

	private int mQuestionsCount;
	/**
	 * Position of the question on screen. Only setCurrentItem changes it, so an answer scores
	 * against the question still shown while it fades out.
	 */
	private int mCurrent;
	/** Set by an answer, cleared by setCurrentItem: further taps until then are ignored. */
	private boolean mAnswerPending;

	/**
	 * Accumulates the answer scores: the click handlers write its public fields directly, and
	 * next() runs calc on it once, after the last question.
	 */
	private TestData mTestData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Debug.setCustomExceptionHandler(getApplicationContext());

		mTestData = new TestData();

		mQuestionsArray = getResources().getStringArray(R.array.questions);
		mAnswers1Array = getResources().getStringArray(R.array.answers1);
		mAnswers2Array = getResources().getStringArray(R.array.answers2);
		mAnswers3Array = getResources().getStringArray(R.array.answers3);
		mAnswers4Array = getResources().getStringArray(R.array.answers4);
		mAnswers5Array = getResources().getStringArray(R.array.answers5);
		
		mQuestionsCount = mQuestionsArray.length;

		// setCurrentItem indexes all six arrays with the same position, so a shorter answer array
		// would throw there; on a mismatch the activity is asked to finish.
		boolean countsMismatch = mAnswers1Array.length != mQuestionsCount
				|| mAnswers2Array.length != mQuestionsCount
				|| mAnswers3Array.length != mQuestionsCount
				|| mAnswers4Array.length != mQuestionsCount
				|| mAnswers5Array.length != mQuestionsCount;
		if (countsMismatch) {
			Log.e(LOG_TAG, "answers count mismacth");
			finish();
		}
		
		mWholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
		mQuestionsLayout = (LinearLayout) findViewById(R.id.questions_layout);
		mResultsLayout = (LinearLayout) findViewById(R.id.results_layout);

		mQuestionLabel = (TextView) findViewById(R.id.question);
		mAnswer1Button = (RadioButton) findViewById(R.id.answer_1);
		mAnswer2Button = (RadioButton) findViewById(R.id.answer_2);
		mAnswer3Button = (RadioButton) findViewById(R.id.answer_3);
		mAnswer4Button = (RadioButton) findViewById(R.id.answer_4);
		mAnswer5Button = (RadioButton) findViewById(R.id.answer_5);

		// Each button forwards to its own handler, because the handler, not the listener, knows
		// which answer column it stands for.
		mAnswer1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer1Clicked();
			}
		});
		mAnswer2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer2Clicked();
			}
		});
		mAnswer3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer3Clicked();
			}
		});
		mAnswer4Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer4Clicked();
			}
		});
		mAnswer5Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer5Clicked();
			}
		});

		// Shows the first question and clears mAnswerPending, which already starts out false.
		setCurrentItem(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Locks input and schedules next(). On API 11 and above the root holds full opacity for 200
	 * ms, then fades out over 500 ms, and next() runs when that fade ends, so the content swaps
	 * while invisible. It then stays transparent for 200 ms and fades in over 500 ms, about 1.4 s
	 * in all. Older devices have no property animators, so next() is simply posted 500 ms later
	 * with no fade.
	 */
	private void animateButtonClick() {
		mAnswerPending = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// hold, fade out (then switch question), hold, fade in
			ObjectAnimator waiter1 = ObjectAnimator.ofFloat(mWholeLayout, "alpha", 1.0f, 1.0f);
			waiter1.setDuration(200);
			ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mWholeLayout, "alpha", 1.0f, 0.0f);
			fadeOut.setDuration(500);
			fadeOut.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					// After the last question next() never reaches setCurrentItem, so
					// mAnswerPending stays true and later taps are ignored.
					next();
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			ObjectAnimator waiter2 = ObjectAnimator.ofFloat(mWholeLayout, "alpha", 0.0f, 0.0f);
			waiter2.setDuration(200);
			ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mWholeLayout, "alpha", 0.0f, 1.0f);
			fadeIn.setDuration(500);

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playSequentially(waiter1, fadeOut, waiter2, fadeIn);
			animatorSet.start();
		} else {
			// TimerTask is a Runnable, so the Handler accepts it. The Handler is created on the UI
			// thread in the click path, so it runs next() on that thread, where view updates are
			// allowed.
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					next();
				}
			};
			Handler h = new Handler();
			h.postDelayed(tt, 500);
		}
	}

	/**
	 * Reads mCurrent, still the answered question, to pick the next position. Example: with 15
	 * questions, answering position 13 shows position 14; answering 14 gives pos 15, which is not
	 * below 15, so scoring runs instead.
	 */
	private void next() {
		int pos = mCurrent + 1;
		if (pos < mQuestionsCount) {
			setCurrentItem(pos);
		} else {
			// calc must come first because it fills the scores and the ranking that printResult
			// and showResult read by rank.
			mTestData.calc();
			mTestData.printResult();
			showResult();
		}
	}

	/**
	 * Adds sixteen rows in rank order, best first, each with the colour, name and signed score for
	 * its rank. Zero height with weight 1 makes the rows share the layout's height equally.
	 */
	private void showResult() {
		mQuestionsLayout.setVisibility(View.GONE);
		mResultsLayout.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0, 1.0f);
		for (int i = 0; i < 16; i++) {
			TextView resultView = new TextView(this);
			resultView.setBackgroundColor(mTestData.getColorByIndex(i));
			String name = mTestData.getTimNameByIndex(i);
			String score = mTestData.getTimScoreStringByIndex(i);
			resultView.setText(name + ": " + score);
			// Inserting at position i keeps the rows in rank order, ahead of any child the results
			// layout already has.
			mResultsLayout.addView(resultView, i, lp);
		}
	}

	/**
	 * What answer column 1 means depends on mCurrent. Positions 0–2 and 8–11 set an opposing pair
	 * to +1 and −1, positions 4–7 move J or E up and their opposite down by one, and 12–14 raise
	 * one flag in a four-way group. Position 3 builds the quad sums.
	 */
	private void answer1Clicked() {
		if (mAnswerPending) {
			return;
		}
		switch (mCurrent) {
		case  0: mTestData.democratism = 1; mTestData.aristocratism = -1; break;
		case  1: mTestData.resolution  = 1; mTestData.discussion    = -1; break;
		case  2: mTestData.objectivism = 1; mTestData.subjectivism  = -1; break;
		// Each quad sum adds three pair values from positions 0–2, then the chosen answer adds 2
		// to one quad. Example: answer 1 on positions 0, 1 and 2 gives democratism, resolution and
		// objectivism 1 and their opposites −1, so quad1 = −1 −1 +1 = −1, quad2 = −1, quad3 = 3,
		// quad4 = −1, and the bonus here lifts quad1 to 1.
		case  3: mTestData.quad1 = mTestData.subjectivism + mTestData.discussion + mTestData.democratism;
		         mTestData.quad2 = mTestData.subjectivism + mTestData.resolution  + mTestData.aristocratism;
		         mTestData.quad3 = mTestData.objectivism  + mTestData.resolution  + mTestData.democratism;
		         mTestData.quad4 = mTestData.objectivism  + mTestData.discussion  + mTestData.aristocratism;
		         mTestData.quad1 += 2;
		         break;
		// Positions 4 and 5 both feed J/P, and 6 and 7 both feed E/I, so each of these ends
		// between −2 and 2, with J equal to −P and E equal to −I.
		case  4: mTestData.J++; mTestData.P--; break;
		case  5: mTestData.J++; mTestData.P--; break;
		case  6: mTestData.E++; mTestData.I--; break;
		case  7: mTestData.E++; mTestData.I--; break;
		case  8: mTestData.WT = 1; mTestData.BF = -1; break;
		case  9: mTestData.WN = 1; mTestData.BS = -1; break;
		case 10: mTestData.BT = 1; mTestData.WF = -1; break;
		case 11: mTestData.BN = 1; mTestData.WS = -1; break;
		case 12: mTestData.agressor = 1; break;
		case 13: mTestData.cold = 1; break;
		case 14: mTestData.flegmatick = 1; break;
		  default: break;
		}

		mAnswer1Button.setBackgroundColor(getResources().getColor(R.color.yellow));
		animateButtonClick();
	}

	/**
	 * Mirrors answer1Clicked: the same positions with every sign flipped, the bonus going to
	 * quad2, and the second flag of each four-way group set.
	 */
	private void answer2Clicked() {
		if (mAnswerPending) {
			return;
		}
		switch (mCurrent) {
		case  0: mTestData.democratism = -1; mTestData.aristocratism = 1; break;
		case  1: mTestData.resolution  = -1; mTestData.discussion    = 1; break;
		case  2: mTestData.objectivism = -1; mTestData.subjectivism  = 1; break;
		case  3: mTestData.quad1 = mTestData.subjectivism + mTestData.discussion + mTestData.democratism;
		         mTestData.quad2 = mTestData.subjectivism + mTestData.resolution  + mTestData.aristocratism;
		         mTestData.quad3 = mTestData.objectivism  + mTestData.resolution  + mTestData.democratism;
		         mTestData.quad4 = mTestData.objectivism  + mTestData.discussion  + mTestData.aristocratism;
		         mTestData.quad2 += 2;
		         break;
		case  4: mTestData.J--; mTestData.P++; break;
		case  5: mTestData.J--; mTestData.P++; break;
		case  6: mTestData.E--; mTestData.I++; break;
		case  7: mTestData.E--; mTestData.I++; break;
		case  8: mTestData.WT = -1; mTestData.BF = 1; break;
		case  9: mTestData.WN = -1; mTestData.BS = 1; break;
		case 10: mTestData.BT = -1; mTestData.WF = 1; break;
		case 11: mTestData.BN = -1; mTestData.WS = 1; break;
		case 12: mTestData.victim = 1; break;
		case 13: mTestData.passion = 1; break;
		case 14: mTestData.cholerick = 1; break;
		  default: break;
		}

		mAnswer2Button.setBackgroundColor(getResources().getColor(R.color.yellow));
		animateButtonClick();
	}

	/**
	 * Column 3 scores only at position 3, where quad3 gets the bonus, and at 12–14, where it sets
	 * the third flag; at any other position a tap just advances.
	 */
	private void answer3Clicked() {
		if (mAnswerPending) {
			return;
		}
		switch (mCurrent) {
		case  3: mTestData.quad1 = mTestData.subjectivism + mTestData.discussion + mTestData.democratism;
		         mTestData.quad2 = mTestData.subjectivism + mTestData.resolution  + mTestData.aristocratism;
		         mTestData.quad3 = mTestData.objectivism  + mTestData.resolution  + mTestData.democratism;
		         mTestData.quad4 = mTestData.objectivism  + mTestData.discussion  + mTestData.aristocratism;
		         mTestData.quad3 += 2;
		         break;
		case 12: mTestData.infantil = 1; break;
		case 13: mTestData.business = 1; break;
		case 14: mTestData.sangvinick = 1; break;
		  default: break;
		}
		mAnswer3Button.setBackgroundColor(getResources().getColor(R.color.yellow));
		animateButtonClick();
	}

	/**
	 * Column 4 scores only at position 3, where quad4 gets the bonus, and at 12–14, where it sets
	 * the fourth flag.
	 */
	private void answer4Clicked() {
		if (mAnswerPending) {
			return;
		}
		switch (mCurrent) {
		case  3: mTestData.quad1 = mTestData.subjectivism + mTestData.discussion + mTestData.democratism;
		         mTestData.quad2 = mTestData.subjectivism + mTestData.resolution  + mTestData.aristocratism;
		         mTestData.quad3 = mTestData.objectivism  + mTestData.resolution  + mTestData.democratism;
		         mTestData.quad4 = mTestData.objectivism  + mTestData.discussion  + mTestData.aristocratism;
		         mTestData.quad4 += 2;
		         break;
		case 12: mTestData.careful = 1; break;
		case 13: mTestData.soul = 1; break;
		case 14: mTestData.melancholick = 1; break;
		  default: break;
		}

		mAnswer4Button.setBackgroundColor(getResources().getColor(R.color.yellow));
		animateButtonClick();
	}

	/**
	 * Column 5 matters only at position 3, where it builds the quad sums with no bonus for any of
	 * them; anywhere else it only advances.
	 */
	private void answer5Clicked() {
		if (mAnswerPending) {
			return;
		}
		switch (mCurrent) {
		case  3: mTestData.quad1 = mTestData.subjectivism + mTestData.discussion + mTestData.democratism;
		         mTestData.quad2 = mTestData.subjectivism + mTestData.resolution  + mTestData.aristocratism;
		         mTestData.quad3 = mTestData.objectivism  + mTestData.resolution  + mTestData.democratism;
		         mTestData.quad4 = mTestData.objectivism  + mTestData.discussion  + mTestData.aristocratism;
		         break;
		  default: break;
		}

		mAnswer5Button.setBackgroundColor(getResources().getColor(R.color.yellow));
		animateButtonClick();
	}

	/**
	 * Loads question pos into the views and resets the buttons; pos must be below the array
	 * length. Clearing mAnswerPending here is what unlocks input after an answer.
	 */
	private void setCurrentItem(int pos) {
		mCurrent = pos;
		mAnswerPending = false;
		
		final String question = mQuestionsArray[pos];
		final String answer1 = mAnswers1Array[pos];
		final String answer2 = mAnswers2Array[pos];
		final String answer3 = mAnswers3Array[pos];
		final String answer4 = mAnswers4Array[pos];
		final String answer5 = mAnswers5Array[pos];
		
		mQuestionLabel.setText(question);
		mAnswer1Button.setText(answer1);
		mAnswer2Button.setText(answer2);
		mAnswer3Button.setText(answer3);
		mAnswer4Button.setText(answer4);
		mAnswer5Button.setText(answer5);

		// INVISIBLE rather than GONE keeps the hidden button's space, so the remaining buttons do
		// not shift.
		if (answer1.equals("NONE")) {
			mAnswer1Button.setVisibility(View.INVISIBLE);
		} else {
			mAnswer1Button.setVisibility(View.VISIBLE);
		}
		if (answer2.equals("NONE")) {
			mAnswer2Button.setVisibility(View.INVISIBLE);
		} else {
			mAnswer2Button.setVisibility(View.VISIBLE);
		}
		if (answer3.equals("NONE")) {
			mAnswer3Button.setVisibility(View.INVISIBLE);
		} else {
			mAnswer3Button.setVisibility(View.VISIBLE);
		}
		if (answer4.equals("NONE")) {
			mAnswer4Button.setVisibility(View.INVISIBLE);
		} else {
			mAnswer4Button.setVisibility(View.VISIBLE);
		}
		if (answer5.equals("NONE")) {
			mAnswer5Button.setVisibility(View.INVISIBLE);
		} else {
			mAnswer5Button.setVisibility(View.VISIBLE);
		}

		// Unchecking and repainting white clear the previous answer's selection and its yellow
		// highlight.
		mAnswer1Button.setChecked(false);
		mAnswer2Button.setChecked(false);
		mAnswer3Button.setChecked(false);
		mAnswer4Button.setChecked(false);
		mAnswer5Button.setChecked(false);

		mAnswer1Button.setBackgroundColor(getResources().getColor(R.color.white));
		mAnswer2Button.setBackgroundColor(getResources().getColor(R.color.white));
		mAnswer3Button.setBackgroundColor(getResources().getColor(R.color.white));
		mAnswer4Button.setBackgroundColor(getResources().getColor(R.color.white));
		mAnswer5Button.setBackgroundColor(getResources().getColor(R.color.white));
	}
}
