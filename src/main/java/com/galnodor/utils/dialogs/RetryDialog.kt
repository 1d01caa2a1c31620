package com.galnodor.utils.dialogs

/** A retry prompt is a single-button message dialog whose button retries (setupRetry). */
typealias RetryDialog = MessageDialogBuilder
