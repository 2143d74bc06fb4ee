/*
 * Gives BaseAdStore a final concrete type without adding any members.
 */
package com.vungle.warren;

public final class AdStore extends BaseAdStore {
}
