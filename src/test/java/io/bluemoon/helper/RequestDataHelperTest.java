/*
 * Sends real reactions, deletions and replies to the server and checks how RequestDataHelper reads
 * the answer words that come back. The screens rely on each predicate here telling one answer from
 * the others.
 */
package io.bluemoon.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.bluemoon.FandomTestBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.MessageReactionDTO;

import org.junit.Test;

public class RequestDataHelperTest extends FandomTestBase {

	/**
	 * Index 0 of the request's answer is the answer word that the RequestDataHelper predicates
	 * read.
	 */
	private static String react(long post, MessageReactionDTO.MessageReactionType type) {
		MessageReactionDTO reaction = new MessageReactionDTO();
		reaction.artistID = "179917";
		reaction.messageIndex = post;
		reaction.messageReactionType = type;
		reaction.reactionCategory = MessageReactionDTO.ReactionCategory.Board;
		return request(InitUrlHelper.insertMessageReaction(reaction))[0];
	}

	@Test
	public void theServersAnswerWordsReadAsTheScreensReadThem() {
		signUp();
		long post = writePost(uniqueName("words"), 0, 0);
		// a like, then the same like again takes it back (InsertMessageReaction)
		String like = react(post, MessageReactionDTO.MessageReactionType.G_Like);
		// A first like is a plain success: it is neither a removal nor a repeat.
		assertTrue(like, RequestDataHelper.isSuccess(like) && !RequestDataHelper.isReactDelete(like) && !RequestDataHelper.isAlreadyReact(like));
		String unlike = react(post, MessageReactionDTO.MessageReactionType.G_Like);
		// The same like sent again still counts as a success but reads as a removal, not as a
		// repeat.
		assertTrue(unlike, RequestDataHelper.isSuccess(unlike) && RequestDataHelper.isReactDelete(unlike) && !RequestDataHelper.isAlreadyReact(unlike));
		// a report counts once
		react(post, MessageReactionDTO.MessageReactionType.B_Report);
		// A second report reads as already reacted, unlike the second like above.
		String again = react(post, MessageReactionDTO.MessageReactionType.B_Report);
		assertTrue(again, RequestDataHelper.isAlreadyReact(again));

		// a reply to a post deleted meanwhile (TimeLineBaseActivity)
		MessageDTO deleted = new MessageDTO();
		deleted.num = post;
		// The post is deleted first, so the reply and the read below both meet a post that is
		// gone.
		assertTrue(RequestDataHelper.isSuccess(request(InitUrlHelper.deleteMessage("179917", deleted))[0]));
		MessageDTO reply = new MessageDTO();
		reply.content = "late";
		reply.parentNum = post;
		String orphan = request(InitUrlHelper.insertMessage("179917", reply))[0];
		// A reply to the deleted post is refused, and the answer names its parent as deleted.
		assertTrue(orphan, RequestDataHelper.isParentDeleted(orphan) && !RequestDataHelper.isSuccess(orphan));
		String gone = request(InitUrlHelper.getMessage("179917", post))[0];
		// Reading the deleted post itself gives the plain deleted answer, which is not the parent
		// one.
		assertTrue(gone, RequestDataHelper.isDeleted(gone) && !RequestDataHelper.isParentDeleted(gone));
		assertFalse(RequestDataHelper.isSuccess(gone));
	}
}
