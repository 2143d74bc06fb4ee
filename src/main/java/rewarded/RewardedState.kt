package rewarded

/**
 * State of the main screen's list kept across rewarded offers; it holds nothing yet.
 */
class RewardedState
