/*
 * Drives FaqRobotActivity against a local FaqRobotServer for robot "robot-7". FaqRobotHelper.show
 * starts the activity; each question typed and sent adds a right-hand row and, once its task has
 * run, a left-hand answer row rendered from HTML. The tests cover links, relative image sources
 * made absolute, numbered similar-question lists whose spans ask the chosen question, plain
 * replies without spans, and answers and loaded images that reach the list only on the UI thread.
 * Async tasks run inline unless a test swaps the executor.
 */
package com.ralrelio.robotsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;
import com.brinevik.horse.utils.FaqRobotHelper;
import com.ralrelio.faqrobotsdk.R;

import org.faqrobot.FaqRobotServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FaqRobotActivityTest {
	private FaqRobotServer server;
	private FaqRobotActivity screen;
	private ListView list;

	@Before
	public void startRobot() throws Exception {
		// The code names the robot's real host: the JVM's HTTP proxy points it at this machine.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new FaqRobotServer("robot-7");
		System.setProperty("http.proxyHost", "127.0.0.1");
		// start returns the server's port, which becomes the proxy port.
		System.setProperty("http.proxyPort", String.valueOf(server.start()));
		Earnmoney app = LuaCalls.startApp();
		FaqRobotHelper.show("robot-7");
		LuaCalls.idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(FaqRobotActivity.class.getName(), intent.getComponent().getClassName());
		// setup takes the activity through creation and resume with the intent FaqRobotHelper
		// sent.
		screen = Robolectric.buildActivity(FaqRobotActivity.class, intent).setup().get();
		list = screen.findViewById(R.id.chat_listview);
	}

	@After
	public void stopRobot() {
		// Cleared so the proxy does not carry over into later tests in the same JVM.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	private void ask(String question) {
		((EditText) screen.findViewById(R.id.editText)).setText(question);
		screen.findViewById(R.id.btnSend).performClick();
		LuaCalls.idle();
	}

	/** The robot's answer, once it reached the list (the question's task ran as it was sent). */
	private ChatObject answer(int count) {
		ListAdapter adapter = list.getAdapter();
		// The count includes the opening row: 1 at start, then 2 more for each answered question.
		assertEquals(count, adapter.getCount());
		return (ChatObject) adapter.getItem(count - 1);
	}

	private CharSequence shown(int position) {
		// Builds the row afresh through the adapter to read the text it renders.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.chat_content)).getText();
	}

	@Test
	public void questionsGetAnswersAndSimilarQuestionsAskThemselves() throws Exception {
		assertEquals(1, list.getAdapter().getCount());
		// An empty question adds nothing, so the count stays at 1.
		ask("");
		assertEquals(1, list.getAdapter().getCount());

		ask("怎么提现？");
		// Row 1 is the question in the right layout and row 2 the answer in the left layout, three
		// rows in all.
		assertEquals(R.layout.chat_right_item, ((ChatObject) list.getAdapter().getItem(1)).getLayoutID());
		assertEquals(R.layout.chat_left_item, answer(3).getLayoutID());
		Spanned html = (Spanned) shown(2);
		assertTrue(html.toString(), html.toString().contains("提现页面"));
		// The answer's link keeps its URL as a URLSpan.
		assertEquals("http://www.faqrobot.org/help/cash.html", html.getSpans(0, html.length(), URLSpan.class)[0].getURL());

		ask("提现");
		answer(5);
		Spanned similar = (Spanned) shown(4);
		// A short question matching several entries is answered with a prompt line and the matches
		// numbered from 1.
		assertTrue(similar.toString(), similar.toString().startsWith("亲，您是问下面的问题么？\n1、怎么提现？\n2、提现多久到账？"));
		ClickableSpan[] questions = similar.getSpans(0, similar.length(), ClickableSpan.class);
		assertEquals(2, questions.length);
		// Tapping the second span sends that question, so row 5 holds it and row 6 the answer
		// mentioning 24 hours.
		questions[1].onClick(list);
		LuaCalls.idle();
		assertEquals("提现多久到账？", ((ChatObject) list.getAdapter().getItem(5)).getText());
		assertTrue(shown(6).toString().contains("24小时"));
	}

	@Test
	public void answerRules() throws Exception {
		// A relative image source is completed against the robot's host.
		ask("怎么邀请好友？");
		assertTrue(answer(3).getText().contains("<img src=\"http://www.faqrobot.org/images/share.png\"/>"));

		// A plain reply is shown as text, with nothing to tap.
		ask("今天天气怎么样");
		ChatObject reply = answer(5);
		// An isright value of 0 marks the robot's side.
		assertEquals(0, reply.getIsright());
		Spanned text = (Spanned) shown(4);
		assertTrue(text.toString().startsWith("抱歉"));
		assertEquals(0, text.getSpans(0, text.length(), ClickableSpan.class).length);
	}

	@Test
	public void answersAndImagesReachTheListOnTheUiThread() throws Exception {
		// The image an answer names is loaded, then the row on screen is drawn again with it.
		ask("怎么邀请好友？");
		answer(3);
		// Takes the row laid out in the ListView, offset by the first visible position, because
		// the loaded image is drawn into the row on screen.
		TextView row = list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.chat_content);
		Spanned html = (Spanned) row.getText();
		// A bound width of 32 shows the drawable was loaded and set on the span.
		assertEquals(32, html.getSpans(0, html.length(), ImageSpan.class)[0].getDrawable().getBounds().width());

		Thread[] worker = new Thread[1];
		// The one-element array lets the lambda hand the started thread back to the test.
		ShadowPausedAsyncTask.overrideExecutor(task -> (worker[0] = new Thread(task)).start());
		((EditText) screen.findViewById(R.id.editText)).setText("怎么提现？");
		screen.findViewById(R.id.btnSend).performClick();
		// The worker has finished, yet its result waits for the main looper: the list holds the
		// question but not the answer until idle.
		worker[0].join();
		assertEquals(4, list.getAdapter().getCount()); // the answer waits for the UI thread
		LuaCalls.idle();
		answer(5);
	}
}
