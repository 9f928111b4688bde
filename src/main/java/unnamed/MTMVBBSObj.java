/*
 * A bean of five String fields with paired getters and setters and no other logic. Each setter
 * stores its argument unchanged, null included, and each getter returns the last value stored, or
 * null before any set.
 */
package unnamed;

/**
 * Holder for the stream counts of one VBSS row, kept as Strings like MTMVideoObj; the
 * MTMVBSSStrmsTest comparators order rows by them.
 */
class MTMVBBSObj {

	/**
	 * Values stay as text, so any number parsing or ordering is left to the code that reads them.
	 */
	private String vbsGdStrmCnt;
	private String vbsPrStrmCnt;
	private String vbsPrD2FecplrCnt;
	private String vbsPrD2FrmLosCnt;
	private String vbsPrD2FrmRatCnt;

	public String getVbsGdStrmCnt() {
		return vbsGdStrmCnt;
	}

	/**
	 * There is no check or trimming, so a blank or non-numeric string is kept as given.
	 */
	public void setVbsGdStrmCnt(String vbsGdStrmCnt) {
		this.vbsGdStrmCnt = vbsGdStrmCnt;
	}

	public String getVbsPrStrmCnt() {
		return vbsPrStrmCnt;
	}

	public void setVbsPrStrmCnt(String vbsPrStrmCnt) {
		this.vbsPrStrmCnt = vbsPrStrmCnt;
	}

	public String getVbsPrD2FecplrCnt() {
		return vbsPrD2FecplrCnt;
	}

	public void setVbsPrD2FecplrCnt(String vbsPrD2FecplrCnt) {
		this.vbsPrD2FecplrCnt = vbsPrD2FecplrCnt;
	}

	public String getVbsPrD2FrmLosCnt() {
		return vbsPrD2FrmLosCnt;
	}

	public void setVbsPrD2FrmLosCnt(String vbsPrD2FrmLosCnt) {
		this.vbsPrD2FrmLosCnt = vbsPrD2FrmLosCnt;
	}

	public String getVbsPrD2FrmRatCnt() {
		return vbsPrD2FrmRatCnt;
	}

	public void setVbsPrD2FrmRatCnt(String vbsPrD2FrmRatCnt) {
		this.vbsPrD2FrmRatCnt = vbsPrD2FrmRatCnt;
	}
}
