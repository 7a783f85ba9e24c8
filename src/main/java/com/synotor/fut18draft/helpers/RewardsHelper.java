/*
 * Picks random pack, coin and token rewards for draft, local, online and rank or group results.
 * Draft, local and online rewards are credited through the shared MainActivity.top_bar and
 * MainActivity.packs_helper. Draft rewards are a plain list of pack ids handed straight to
 * updateMyPacks. Local and online rewards are built as Reward objects and credited by saveRewards,
 * which totals coins and tokens and expands pack counts. A Reward stores its coins 1500 below the
 * constructor amount, and saveRewards adds 1500 back per Reward, so the credited total equals the
 * constructed amounts. The rank and group methods return a Reward without crediting it.
 */
package com.synotor.fut18draft.helpers;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RewardsHelper {

    /**
     * Returns exactly three pack ids and credits them in the same call, so a second call draws and
     * credits another set. The list comes from Arrays.asList, so it is fixed-size: callers can
     * replace elements but not add or remove them. Only the chemistry and rating sum and
     * num_of_wins steer the choice.
     */
    public List<Integer> getDraftRewards(int num_of_wins, int team_chemistry, int team_rating, int num_of_leagues) {

        List<Integer> pack_stage = new ArrayList<Integer>();

        // Drawn once per call even when the chemistry branch below ignores it.
        int rand = Util.randInt(0, 1000);
        // A combined total of 190 or more overrides num_of_wins entirely. It also skips
        // updateLevel, which only the num_of_wins cases call.
        if ((team_chemistry + team_rating) >= 190) {
            // For example, chemistry 95 and rating 96 give 191, which lands here whatever
            // num_of_wins is.
            pack_stage = Arrays.asList(4, 4, 5);
        } else {
            switch (num_of_wins) {
                case 0:
                    // Each case splits rand by thresholds. For example, in case 1 rand below 500,
                    // from 500 to 799, and 800 or above pick three different pack lists.
                    if (rand < 700) {
                        pack_stage = Arrays.asList(7, 1, 1);
                    } else {
                        pack_stage = Arrays.asList(1, 1, 2);
                    }
                    MainActivity.top_bar.updateLevel("draft_win_0_draft");
                    break;
                case 1:
                    if (rand < 500) {
                        pack_stage = Arrays.asList(1, 2, 2);
                    } else if (rand < 800) {
                        pack_stage = Arrays.asList(2, 2, 2);
                    } else {
                        pack_stage = Arrays.asList(2, 3, 3);
                    }
                    MainActivity.top_bar.updateLevel("draft_win_1_2_3");
                    break;
                case 2:
                    if (rand < 500) {
                        pack_stage = Arrays.asList(2, 3, 3);
                    } else if (rand < 800) {
                        pack_stage = Arrays.asList(3, 3, 3);
                    } else {
                        pack_stage = Arrays.asList(3, 3, 4);
                    }
                    MainActivity.top_bar.updateLevel("draft_win_1_2_3");
                    break;
                case 3:
                    if (rand < 500) {
                        pack_stage = Arrays.asList(3, 3, 4);
                    } else if (rand < 800) {
                        pack_stage = Arrays.asList(3, 4, 4);
                    } else {
                        // Negative ids such as -101 here and -102 in case 4 go to updateMyPacks as
                        // they are, because this method does no token conversion the way
                        // saveRewards does for -100.
                        pack_stage = Arrays.asList(4, 4, -101);
                    }
                    MainActivity.top_bar.updateLevel("draft_win_1_2_3");
                    break;
                case 4:
                    if (rand < 500) {
                        pack_stage = Arrays.asList(4, 4, 4);
                    } else if (rand < 800) {
                        pack_stage = Arrays.asList(4, 4, -102);
                    } else {
                        pack_stage = Arrays.asList(4, 4, 5);
                    }
                    MainActivity.top_bar.updateLevel("draft_win_4");
                    break;
                // Any other num_of_wins gets a fixed reward and does not call updateLevel.
                default:
                    // Negative win counts and any count above 4 land here as well.
                    pack_stage = Arrays.asList(2, 2, 2);
                    break;
            }
        }

        // The same list object that is credited here is returned to the caller.
        MainActivity.packs_helper.updateMyPacks(pack_stage);
        return pack_stage;

    }

    /**
     * Always yields two Rewards: the fixed completion reward plus one tier reward chosen by
     * totalOVR. Both are credited before returning.
     */
    public List<Reward> getLocalRewards(int totalOVR) {

        List<Reward> rewards = new ArrayList<>();
        int rand = Util.randInt(0, 1000);

        // A Reward is constructed with 3000 coins but stores 1500 here; saveRewards restores the
        // other 1500 when crediting.
        rewards.add(new Reward("COMPLETION", 3000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(1, 1), new Tuple<>(2, 1))));

        // Tiers are checked from the highest threshold down, so the first match wins. For example,
        // totalOVR 375 fails 382 and 378, meets 372 and gets REALLY GREAT; with rand 650 that tier
        // gives pack 4 once plus one token.
        if (totalOVR >= 382) {
            if (rand < 400) {
                rewards.add(new Reward("UNBELIEVABLE", 35000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(5, 1))));
            } else if (rand < 800) {
                rewards.add(new Reward("UNBELIEVABLE", 35000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(6, 1))));
            } else {
                rewards.add(new Reward("UNBELIEVABLE", 35000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(-100, 2))));
            }
            MainActivity.top_bar.updateLevel("local_unbelievable");
        } else if (totalOVR >= 378) {
            if (rand < 300) {
                rewards.add(new Reward("AMAZING", 20000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 1), new Tuple<>(4, 3))));
            } else if (rand < 700) {
                rewards.add(new Reward("AMAZING", 20000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 1), new Tuple<>(-100, 2))));
            } else {
                rewards.add(new Reward("AMAZING", 20000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 1), new Tuple<>(6, 1))));
            }
            MainActivity.top_bar.updateLevel("local_amazing");
        } else if (totalOVR >= 372) {
            if (rand < 500) {
                rewards.add(new Reward("REALLY GREAT", 15000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 2), new Tuple<>(4, 2))));
            } else if (rand < 800) {
                rewards.add(new Reward("REALLY GREAT", 15000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 1), new Tuple<>(-100, 1))));
            } else {
                rewards.add(new Reward("REALLY GREAT", 15000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 1), new Tuple<>(-100, 2))));
            }
            MainActivity.top_bar.updateLevel("local_amazing");
        } else if (totalOVR >= 367) {
            // Unlike the other random tiers, the GREAT tier's coin amount also depends on rand
            // (13000, 12000 or 14000).
            if (rand < 500) {
                rewards.add(new Reward("GREAT", 13000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 1), new Tuple<>(4, 2))));
            } else if (rand < 900) {
                rewards.add(new Reward("GREAT", 12000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 1), new Tuple<>(4, 1))));
            } else {
                rewards.add(new Reward("GREAT", 14000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(-100, 1))));
            }
            MainActivity.top_bar.updateLevel("local_great");
        } else if (totalOVR >= 362) {
            // The 362 and 345 tiers, and the fallback below them, draw nothing from rand.
            rewards.add(new Reward("GOOD", 8000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(2, 1), new Tuple<>(3, 2))));
            MainActivity.top_bar.updateLevel("local_great");
        } else if (totalOVR >= 345) {
            rewards.add(new Reward("NOT BAD", 5000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(1, 1), new Tuple<>(2, 1))));
            MainActivity.top_bar.updateLevel("local_not_bad");
        } else {
            rewards.add(new Reward("NOT GREAT", 1000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(7, 1), new Tuple<>(1, 1))));
            MainActivity.top_bar.updateLevel("local_bad");
        }

        // Credits both Rewards. For totalOVR 362, coins are (1500+1500)+(6500+1500)=11000, packs
        // become [1,2,3,3] and tokens stay 0.
        saveRewards(rewards);
        return rewards;

    }

    /**
     * outcome must be non-null, since outcome.equals is called first and would throw a
     * NullPointerException. The two opponent-left outcomes skip the avgOVR tiers entirely.
     */
    public List<Reward> getOnlineRewards(String outcome, int avgOVR) {

        List<Reward> rewards = new ArrayList<>();
        int rand = Util.randInt(0, 1000);

        // A plain opponent_left yields a single Reward, with no completion entry.
        if (outcome.equals("opponent_left")) {
            rewards.add(new Reward("OPPONENT LEFT", 10000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(1, 2), new Tuple<>(2, 2))));
            MainActivity.top_bar.updateLevel("online_opponent_left");
        } else if (outcome.equals("opponent_left_11")) {
            // opponent_left_11 yields the completion and win pair without consulting avgOVR or
            // rand.
            rewards.add(new Reward("COMPLETION", 7000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(2, 1), new Tuple<>(3, 1))));
            rewards.add(new Reward("WIN", 10000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 2), new Tuple<>(4, 1))));
            MainActivity.top_bar.updateLevel("online_win");
        } else {
            // The completion reward goes in first, so the tier reward added by the switch is
            // always at index 1.
            rewards.add(new Reward("COMPLETION", 7000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(2, 1), new Tuple<>(3, 1))));
            switch (outcome) {
                // any outcome other than "lose" (win or draw)
                default:
                    // For example, avgOVR 186 with rand 850 gives VERY GOOD WIN at 19000 with pack
                    // 4 twice and two tokens; together with completion that credits 26000 coins, 2
                    // tokens and packs [2,3,4,4].
                    if (avgOVR >= 192) {
                        if (rand < 500) {
                            rewards.add(new Reward("AMAZING WIN", 35000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(5, 1))));
                        } else {
                            rewards.add(new Reward("AMAZING WIN", 35000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(6, 1))));
                        }
                        MainActivity.top_bar.updateLevel("online_win_great");
                    } else if (avgOVR >= 188) {
                        if (rand < 400) {
                            rewards.add(new Reward("GREAT WIN", 26000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(-100, 2))));
                        } else if (rand < 800) {
                            rewards.add(new Reward("GREAT WIN", 25000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(-100, 1))));
                        } else if (rand < 900) {
                            rewards.add(new Reward("GREAT WIN", 26000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(6, 1))));
                        } else {
                            rewards.add(new Reward("GREAT WIN", 27000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(5, 1))));
                        }
                        MainActivity.top_bar.updateLevel("online_win_great");
                    } else if (avgOVR >= 185) {
                        if (rand < 400) {
                            rewards.add(new Reward("VERY GOOD WIN", 18000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(-100, 1))));
                        } else if (rand < 800) {
                            rewards.add(new Reward("VERY GOOD WIN", 17000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 2), new Tuple<>(4, 2))));
                        } else if (rand < 900) {
                            rewards.add(new Reward("VERY GOOD WIN", 19000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(-100, 2))));
                        } else {
                            rewards.add(new Reward("VERY GOOD WIN", 18000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(6, 1))));
                        }
                        MainActivity.top_bar.updateLevel("online_win_good");
                    } else if (avgOVR >= 181) {
                        if (rand < 500) {
                            rewards.add(new Reward("GOOD WIN", 10000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 1), new Tuple<>(4, 1))));
                        } else if (rand < 900) {
                            rewards.add(new Reward("GOOD WIN", 10000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 2), new Tuple<>(4, 1))));
                        } else {
                            rewards.add(new Reward("GOOD WIN", 10000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 1), new Tuple<>(-100, 1))));
                        }
                        MainActivity.top_bar.updateLevel("online_win_good");
                    } else if (avgOVR >= 175) {
                        rewards.add(new Reward("WIN", 4000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(2, 1), new Tuple<>(3, 1))));
                        MainActivity.top_bar.updateLevel("online_win");
                    } else {
                        rewards.add(new Reward("LUCKY", 2000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(1, 1), new Tuple<>(2, 1))));
                        MainActivity.top_bar.updateLevel("online_win");
                    }
                    // Any outcome other than "win" and "lose", including an unrecognised string,
                    // is treated as a draw: it keeps the win tiers and win coins but is
                    // relabelled.
                    if (!outcome.equals("win")) {
                        // Index 1 is the tier reward, so the COMPLETION label is left alone. This
                        // relies on label being a public, mutable field.
                        rewards.get(1).label = "DRAW";
                    }
                    break;
                case "lose":
                    // The lose thresholds (191, 188, 184, 180, 175) differ from the win
                    // thresholds, so the same avgOVR can fall into different tiers depending on
                    // the outcome.
                    if (avgOVR >= 191) {
                        if (rand < 300) {
                            rewards.add(new Reward("GREAT FIGHT", 20000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 1), new Tuple<>(4, 3))));
                        } else if (rand < 700) {
                            rewards.add(new Reward("GREAT FIGHT", 20000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 1), new Tuple<>(-100, 2))));
                        } else {
                            rewards.add(new Reward("GREAT FIGHT", 20000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 1), new Tuple<>(6, 1))));
                        }
                        MainActivity.top_bar.updateLevel("online_lose_great");
                    } else if (avgOVR >= 188) {
                        if (rand < 500) {
                            rewards.add(new Reward("VERY GOOD FIGHT", 15000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 2), new Tuple<>(4, 2))));
                        } else if (rand < 800) {
                            rewards.add(new Reward("VERY GOOD FIGHT", 15000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 1), new Tuple<>(-100, 1))));
                        } else {
                            rewards.add(new Reward("VERY GOOD FIGHT", 15000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 1), new Tuple<>(-100, 2))));
                        }
                        MainActivity.top_bar.updateLevel("online_lose_good");
                    } else if (avgOVR >= 184) {
                        rewards.add(new Reward("GOOD FIGHT", 10000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(3, 1), new Tuple<>(4, 1))));
                        MainActivity.top_bar.updateLevel("online_lose_good");
                    } else if (avgOVR >= 180) {
                        rewards.add(new Reward("FAIR FIGHT", 6000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(2, 2), new Tuple<>(3, 1))));
                        MainActivity.top_bar.updateLevel("online_lose");
                    } else if (avgOVR >= 175) {
                        rewards.add(new Reward("LOSE", 3000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(2, 1), new Tuple<>(3, 1))));
                        MainActivity.top_bar.updateLevel("online_lose");
                    } else {
                        rewards.add(new Reward("LOSE", 1000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(7, 1), new Tuple<>(1, 1))));
                        MainActivity.top_bar.updateLevel("online_lose");
                    }
                    break;
            }
        }

        // Runs for every outcome branch, so each call credits coins, tokens and packs exactly
        // once.
        saveRewards(rewards);
        return rewards;

    }

    /**
     * Rewards shrink as rank grows, with 0 the largest; rank 14 and every rank outside 0 to 14,
     * negatives included, share the default. The returned Reward holds coins already reduced by
     * 1500, and nothing is credited until the caller passes it to saveRewards.
     */
    public Reward getDBCRankRewards(int rank) {

        switch (rank) {
            case 0:
                return new Reward("", 12000000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(11, 75), new Tuple<>(-100, 330)));
            case 1:
                return new Reward("", 10000000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(11, 60), new Tuple<>(-100, 265)));
            case 2:
                return new Reward("", 8000000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(11, 50), new Tuple<>(-100, 220)));
            case 3:
                return new Reward("", 3700000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(11, 24), new Tuple<>(-100, 110)));
            case 4:
                return new Reward("", 2400000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(11, 17), new Tuple<>(-100, 80)));
            case 5:
                return new Reward("", 1600000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(11, 11), new Tuple<>(-100, 54)));
            case 6:
                return new Reward("", 1100000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(11, 8), new Tuple<>(-100, 38)));
            case 7:
                return new Reward("", 680000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(11, 5), new Tuple<>(-100, 25)));
            case 8:
                return new Reward("", 370000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(11, 2), new Tuple<>(-100, 12)));
            case 9:
                return new Reward("", 250000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(11, 1), new Tuple<>(-100, 8)));
            case 10:
                return new Reward("", 140000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(10, 3), new Tuple<>(-100, 5)));
            case 11:
                return new Reward("", 100000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(10, 2), new Tuple<>(-100, 4)));
            case 12:
                return new Reward("", 70000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(10, 1), new Tuple<>(-100, 3)));
            case 13:
                return new Reward("", 50000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 2), new Tuple<>(-100, 2)));
            case 14:
                return new Reward("", 25000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 1), new Tuple<>(-100, 1)));
            default:
                return new Reward("", 25000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 1), new Tuple<>(-100, 1)));
        }

    }

    /**
     * Picks one of three fixed group rewards and returns it without crediting, like
     * getDBCRankRewards.
     */
    public Reward getDBCGroupRewards() {

        // Only 0 and 1 are tested explicitly; any other value from randInt takes the final branch.
        int rand = Util.randInt(0, 2);

        if (rand == 0) {
            return new Reward("", 40000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(4, 5), new Tuple<>(-100, 5)));
        } else if (rand == 1) {
            return new Reward("", 35000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(10, 2), new Tuple<>(-100, 3)));
        } else {
            return new Reward("", 45000, Arrays.<Tuple<Integer, Integer>>asList(new Tuple<>(10, 1), new Tuple<>(-100, 4)));
        }

    }

    /**
     * Sums coins and tokens across all the given Rewards and flattens pack counts into repeated
     * ids, then credits each kind once. An empty list still calls all three updates, with zero
     * coins, zero tokens and no packs.
     */
    public void saveRewards(List<Reward> rewards) {

        List<Integer> packs = new ArrayList<>();
        int coins = 0;
        int tokens = 0;

        for (Reward reward : rewards) {
            // Adds back the 1500 the Reward constructor subtracted, so a Reward built with 8000
            // contributes 8000 here.
            coins += reward.coins + 1500;
            for (Tuple<Integer, Integer> p : reward.packs) {
                // In each Tuple, first is a pack id and last is a count. The id -100 means tokens,
                // so its count is added to tokens instead of becoming packs.
                if (p.first == -100) {
                    tokens += p.last;
                } else {
                    // Expands a count into repeated ids, so the Tuple (4, 2) adds 4 twice.
                    for (int i = 0; i < p.last; i++) {
                        packs.add(p.first);
                    }
                }
            }
        }

        // Tokens, then coins, then packs are pushed to the shared UI and pack state in this order.
        MainActivity.top_bar.updateTokens(tokens);
        MainActivity.top_bar.updateCoins(coins);
        MainActivity.packs_helper.updateMyPacks(packs);

    }

    /**
     * A non-static inner class, so each instance needs an enclosing RewardsHelper. Its fields are
     * public and mutable.
     */
    public class Reward {
        public String label = "";
        public int coins = 0;
        public List<Tuple<Integer, Integer>> packs = new ArrayList<>();

        public Reward(String label, int coins, List<Tuple<Integer, Integer>> packs) {
            this.label = label;
            // The stored coins are 1500 below the given amount, so any code that reads coins
            // directly sees the reduced value. Only saveRewards re-adds the 1500.
            this.coins = coins - 1500;
            // The list is kept as passed; the callers here pass fixed-size Arrays.asList lists.
            this.packs = packs;
        }
    }

}
