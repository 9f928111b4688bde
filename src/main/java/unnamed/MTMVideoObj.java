/*
 * Carries twenty-three text values as a simple mutable record: every field is a private String
 * reached only through its own getter and setter, and no method reads or changes more than one
 * field. Nothing here parses, validates or relates the values, so each is held exactly as the
 * caller supplied it.
 */
package unnamed;

/**
 * Package-private with only the implicit no-argument constructor, so it can be built only from
 * package unnamed and every field is null until its setter runs. equals and hashCode are not
 * overridden, so two objects with equal fields still compare unequal.
 */
class MTMVideoObj {

	/**
	 * These first ten fields have the same names as the ten String parameters of the _dd methods
	 * in the stream test classes.
	 */
	private String strtTim;
	private String endTim;
	private String dat;
	private String hr;
	private String frstIP;
	private String secIP;
	private String confID;
	private String frstUPN;
	private String secUPN;
	private String  vdStrmCnt;
	/**
	 * The remaining fields are also String rather than numeric, so a caller must parse them before
	 * any arithmetic, and "12" or "abc" is stored alike.
	 */
	private String  vdPrD2FECPLRCnt;
	private String  vdPrD2FrmLosPrcntCnt;
	private String  vdPrD2FrmRatCnt;    
	private String  vdPrStrmCnt;
	private String  vdGdStrmCnt;
	private String  vdUnClsfyStrmCnt ;
	private String  vdAvgFECPLR;
	private String  vdAvgFrmLosPercent;
	private String  vdAvgRvFrmRat;
	private String  vdAvgLwFrmRatPrcnt;
	private String  vdAvgPcktLosRat;
	private String  vdAvgFrmRat;
	private String  vdAvgDynCapbPrcnt;

	/**
	 * Getters hand back the stored reference; since String is immutable, a caller cannot alter
	 * this object through the returned value.
	 */
	public String getStrtTim() {
		return strtTim;
	}

	/**
	 * Setters store the argument as given, null or empty included, and touch no other field.
	 */
	public void setStrtTim(String strtTim) {
		this.strtTim = strtTim;
	}

	public String getEndTim() {
		return endTim;
	}

	public void setEndTim(String endTim) {
		this.endTim = endTim;
	}

	public String getDat() {
		return dat;
	}

	public void setDat(String dat) {
		this.dat = dat;
	}

	public String getHr() {
		return hr;
	}

	public void setHr(String hr) {
		this.hr = hr;
	}

	public String getFrstIP() {
		return frstIP;
	}

	public void setFrstIP(String frstIP) {
		this.frstIP = frstIP;
	}

	public String getSecIP() {
		return secIP;
	}

	public void setSecIP(String secIP) {
		this.secIP = secIP;
	}

	public String getConfID() {
		return confID;
	}

	public void setConfID(String confID) {
		this.confID = confID;
	}

	public String getFrstUPN() {
		return frstUPN;
	}

	public void setFrstUPN(String frstUPN) {
		this.frstUPN = frstUPN;
	}

	public String getSecUPN() {
		return secUPN;
	}

	public void setSecUPN(String secUPN) {
		this.secUPN = secUPN;
	}

	public String getVdStrmCnt() {
		return vdStrmCnt;
	}

	public void setVdStrmCnt(String vdStrmCnt) {
		this.vdStrmCnt = vdStrmCnt;
	}

	public String getVdPrD2FECPLRCnt() {
		return vdPrD2FECPLRCnt;
	}

	public void setVdPrD2FECPLRCnt(String vdPrD2FECPLRCnt) {
		this.vdPrD2FECPLRCnt = vdPrD2FECPLRCnt;
	}

	public String getVdPrD2FrmLosPrcntCnt() {
		return vdPrD2FrmLosPrcntCnt;
	}

	public void setVdPrD2FrmLosPrcntCnt(String vdPrD2FrmLosPrcntCnt) {
		this.vdPrD2FrmLosPrcntCnt = vdPrD2FrmLosPrcntCnt;
	}

	public String getVdPrD2FrmRatCnt() {
		return vdPrD2FrmRatCnt;
	}

	public void setVdPrD2FrmRatCnt(String vdPrD2FrmRatCnt) {
		this.vdPrD2FrmRatCnt = vdPrD2FrmRatCnt;
	}

	public String getVdPrStrmCnt() {
		return vdPrStrmCnt;
	}

	public void setVdPrStrmCnt(String vdPrStrmCnt) {
		this.vdPrStrmCnt = vdPrStrmCnt;
	}

	public String getVdGdStrmCnt() {
		return vdGdStrmCnt;
	}

	public void setVdGdStrmCnt(String vdGdStrmCnt) {
		this.vdGdStrmCnt = vdGdStrmCnt;
	}

	public String getVdUnClsfyStrmCnt() {
		return vdUnClsfyStrmCnt;
	}

	public void setVdUnClsfyStrmCnt(String vdUnClsfyStrmCnt) {
		this.vdUnClsfyStrmCnt = vdUnClsfyStrmCnt;
	}

	public String getVdAvgFECPLR() {
		return vdAvgFECPLR;
	}

	public void setVdAvgFECPLR(String vdAvgFECPLR) {
		this.vdAvgFECPLR = vdAvgFECPLR;
	}

	public String getVdAvgFrmLosPercent() {
		return vdAvgFrmLosPercent;
	}

	public void setVdAvgFrmLosPercent(String vdAvgFrmLosPercent) {
		this.vdAvgFrmLosPercent = vdAvgFrmLosPercent;
	}

	public String getVdAvgRvFrmRat() {
		return vdAvgRvFrmRat;
	}

	public void setVdAvgRvFrmRat(String vdAvgRvFrmRat) {
		this.vdAvgRvFrmRat = vdAvgRvFrmRat;
	}

	public String getVdAvgLwFrmRatPrcnt() {
		return vdAvgLwFrmRatPrcnt;
	}

	public void setVdAvgLwFrmRatPrcnt(String vdAvgLwFrmRatPrcnt) {
		this.vdAvgLwFrmRatPrcnt = vdAvgLwFrmRatPrcnt;
	}

	public String getVdAvgPcktLosRat() {
		return vdAvgPcktLosRat;
	}

	public void setVdAvgPcktLosRat(String vdAvgPcktLosRat) {
		this.vdAvgPcktLosRat = vdAvgPcktLosRat;
	}

	public String getVdAvgFrmRat() {
		return vdAvgFrmRat;
	}

	public void setVdAvgFrmRat(String vdAvgFrmRat) {
		this.vdAvgFrmRat = vdAvgFrmRat;
	}

	public String getVdAvgDynCapbPrcnt() {
		return vdAvgDynCapbPrcnt;
	}

	/**
	 * No accessor is synchronized, so an object shared between threads needs outside locking to
	 * see consistent values.
	 */
	public void setVdAvgDynCapbPrcnt(String vdAvgDynCapbPrcnt) {
		this.vdAvgDynCapbPrcnt = vdAvgDynCapbPrcnt;
	}

}
