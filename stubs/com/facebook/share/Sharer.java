package com.facebook.share;

/** Stand-in for Facebook's Sharer, for its Result. */
public interface Sharer {
    /**
     * Has no getPostId, unlike the SDK's Result.
     */
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
