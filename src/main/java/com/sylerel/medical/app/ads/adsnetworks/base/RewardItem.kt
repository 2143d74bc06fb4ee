package com.sylerel.medical.app.ads.adsnetworks.base

/**
 * The reward a rewarded ad gave.
 */
data class RewardItem(val rewardAmount: Int, val rewardType: String)
