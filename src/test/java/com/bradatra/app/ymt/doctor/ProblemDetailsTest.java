/*
 * Opens question screens by topic id and checks the posts, a picture tap and who may follow up.
 * open builds the screen from the topic extra and waits for the adapter. post reads the rows one
 * place further on, to step over the pull header. The test signs in, reads two seeded questions
 * that it did not ask, and then asks its own question through a direct server call. It follows
 * that question up through the ask screen and reopens it to find the new post.
 */
package com.bradatra.app.ymt.doctor;

import static com.bradatra.app.ymt.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A question's posts in order with their pictures; only the asker may follow up, on the same question. */
@RunWith(RobolectricTestRunner.class)
public class ProblemDetailsTest {

	/**
	 * The returned screen has an adapter, but its rows may still be changing, so callers make
	 * their own checks on the counts.
	 */
	static ProblemDetailsAcivity open(String topicId) {
		// The key has to match the one the screen reads, character for character, odd spelling
		// included.
		Intent it = new Intent().putExtra("doctor_topici_dd", topicId);
		ProblemDetailsAcivity screen = Robolectric.buildActivity(ProblemDetailsAcivity.class, it).setup().get();
		final ListView posts = (ListView) screen.findViewById(R.id.chat_list);
		// The wait is only for the adapter, not for a row count.
		TestSupport.await("the posts of " + topicId, () -> posts.getAdapter() != null);
		return screen;
	}

	/** The i-th post's row (the list's first row is its pull header). */
	static View post(ProblemDetailsAcivity screen, int i) {
		ListView posts = (ListView) screen.findViewById(R.id.chat_list);
		// i + 1 steps over the pull header, so post(screen, 0) is getView(1).
		return posts.getAdapter().getView(i + 1, null, posts);
	}

	@Test
	public void postsShowInOrderWithPicturesAndTheAskerMayReply() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		ProblemDetailsAcivity other = open("102");
		// The count of 5 includes the pull header row.
		assertEquals(5, ((ListView) other.findViewById(R.id.chat_list)).getAdapter().getCount());
		assertEquals("小米爸爸", text(post(other, 0), R.id.tv_username));
		assertEquals("湿疹不是接种禁忌，只要接种部位皮肤完好就可以接种。平时注意保湿，避免过热。", text(post(other, 1), R.id.tv_chatcontent));
		assertEquals("用了保湿霜好一些了，下周按时去接种可以吗？", text(post(other, 2), R.id.tv_chatcontent));
		// The signed-in user did not ask question 102, so the notice is shown and the follow-up
		// button is hidden.
		assertEquals(View.VISIBLE, other.findViewById(R.id.notice).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.ask_thedoctor).getVisibility());

		// Question 106 is a seeded question that carries a picture.
		ProblemDetailsAcivity photo = open("106");
		View question = post(photo, 0);
		assertEquals(View.VISIBLE, question.findViewById(R.id.topic_picture1).getVisibility());
		// The tap records an intent for the image viewer and does not open it.
		question.findViewById(R.id.topic_picture1).performClick();
		Intent viewer = shadowOf(photo).getNextStartedActivity();
		assertEquals(LookImageActivity.class.getName(), viewer.getComponent().getClassName());
		// One picture on the post gives a list of exactly one image for the viewer.
		assertEquals(1, ((ArrayList<?>) viewer.getSerializableExtra("list")).size());

		// The question is asked as the signed-in user straight through the server, and the
		// returned topic_id becomes the screen's extra.
		String mine = TestSupport.call("POST", "/hsh/api/v1/clinic/2/topics", token, "message", "宝宝夜里咳嗽怎么办").get("topic_id").getAsString();
		ProblemDetailsAcivity own = open(mine);
		assertEquals("宝宝夜里咳嗽怎么办", text(post(own, 0), R.id.tv_chatcontent));
		assertEquals(View.GONE, own.findViewById(R.id.notice).getVisibility());
		assertEquals(View.VISIBLE, own.findViewById(R.id.ask_thedoctor).getVisibility());

		// the asker follows up: the ask screen posts to this question, which then lists the post
		own.findViewById(R.id.ask_thedoctor).performClick();
		// The ask screen is built from the intent that the follow-up button recorded, so it posts
		// to this question.
		ToAskDoctorActivity again = Robolectric.buildActivity(ToAskDoctorActivity.class, shadowOf(own).getNextStartedActivity()).setup().get();
		((EditText) again.findViewById(R.id.send_topic_text)).setText("吃了退烧药还要去医院吗");
		// submit reports the class name of the screen started after sending; the success screen
		// means the post was accepted.
		assertEquals(AskSucceedActivity.class.getName(), AskQuestionTest.submit(again));
		ProblemDetailsAcivity reopened = open(mine);
		// The question is reopened to read the server's post list again.
		assertEquals(4, ((ListView) reopened.findViewById(R.id.chat_list)).getAdapter().getCount());
		// The follow-up comes right after the question, as post 1.
		assertEquals("吃了退烧药还要去医院吗", text(post(reopened, 1), R.id.tv_chatcontent));
	}
}
