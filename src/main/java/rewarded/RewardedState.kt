package rewarded

/**
 * State of the main screen's list kept across rewarded offers.
 */
class RewardedState
