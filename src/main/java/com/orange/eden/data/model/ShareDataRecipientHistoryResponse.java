package com.orange.eden.data.model;

import com.orange.eden.data.model.entity.ShareDataRecipientTransaction;

import java.util.List;

/**
 * Content of the "shareDataRecipientHistory" request: the volumes shared with and taken back from one recipient.
 */
public interface ShareDataRecipientHistoryResponse {

	List<? extends ShareDataRecipientTransaction> getShareDataRecipientHistory();
}
