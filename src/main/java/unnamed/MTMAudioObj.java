package unnamed;

/**
 * Plain holder for the counts of one set of audio streams that the audio comparators order by
 * (poor / good stream counts and the poor-stream counts by cause), kept as Strings like
 * MTMVideoObj's.
 */
class MTMAudioObj {

	private String adPrStrmCnt;
	private String adGdStrmCnt;
	private String adPrD2ConcealCnt;
	private String adPrD2DegradCnt;
	private String adPrD2JitterCnt;
	private String adPrD2PactLossCnt;
	private String adPrD2RndTrpCnt;

	public String getAdPrStrmCnt() {
		return adPrStrmCnt;
	}

	public void setAdPrStrmCnt(String adPrStrmCnt) {
		this.adPrStrmCnt = adPrStrmCnt;
	}

	public String getAdGdStrmCnt() {
		return adGdStrmCnt;
	}

	public void setAdGdStrmCnt(String adGdStrmCnt) {
		this.adGdStrmCnt = adGdStrmCnt;
	}

	public String getAdPrD2ConcealCnt() {
		return adPrD2ConcealCnt;
	}

	public void setAdPrD2ConcealCnt(String adPrD2ConcealCnt) {
		this.adPrD2ConcealCnt = adPrD2ConcealCnt;
	}

	public String getAdPrD2DegradCnt() {
		return adPrD2DegradCnt;
	}

	public void setAdPrD2DegradCnt(String adPrD2DegradCnt) {
		this.adPrD2DegradCnt = adPrD2DegradCnt;
	}

	public String getAdPrD2JitterCnt() {
		return adPrD2JitterCnt;
	}

	public void setAdPrD2JitterCnt(String adPrD2JitterCnt) {
		this.adPrD2JitterCnt = adPrD2JitterCnt;
	}

	public String getAdPrD2PactLossCnt() {
		return adPrD2PactLossCnt;
	}

	public void setAdPrD2PactLossCnt(String adPrD2PactLossCnt) {
		this.adPrD2PactLossCnt = adPrD2PactLossCnt;
	}

	public String getAdPrD2RndTrpCnt() {
		return adPrD2RndTrpCnt;
	}

	public void setAdPrD2RndTrpCnt(String adPrD2RndTrpCnt) {
		this.adPrD2RndTrpCnt = adPrD2RndTrpCnt;
	}
}
