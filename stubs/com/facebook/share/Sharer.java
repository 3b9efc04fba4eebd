// Stand-in for the Facebook SDK's share result type.
package com.facebook.share;

public interface Sharer {
    /**
     * Empty; the SDK's Result carries a post id.
     */
    final class Result {
    }
}
