// Stand-in for the FuMi ad SDK's listener, which can't be had here.
package pro.dxys.fumiad;

public class FumiRewardVideoSimpleListener {
    public void onAdShow() {
    }

    public void onReward() {
    }

    public void onError(String message) {
    }

    public void onAdClose(boolean rewardVerify) {
    }
}
