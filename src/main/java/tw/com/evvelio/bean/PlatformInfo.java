/*
 * Holds three integer identifiers: a platform version code, a company ID and a board ID, with
 * constants for known values. The no-argument constructor starts at UNKNOW (-1) with company and
 * board IDs 0. Setters store any int as given, without checking it against the constants.
 */
package tw.com.evvelio.bean;

public class PlatformInfo {

    /* Definition for iKVM platform version. */
    public static final int UNKNOW = -1;
    public static final int AST2050 = 0x57;
    public static final int AST2100 = 0x58;
    public static final int WPCM450 = 0x59;

    public static final int COMPANY_ID_DEFAULT = 0;
    public static final int COMPANY_ID_ATEN = 1;
    public static final int COMPANY_ID_SMC = 2;

    public static final int BOARD_ID_DEFAULT = 0;
    
	private int platformVer;
	private int companyId;
	private int boardId;
	
	public PlatformInfo() {
		this(UNKNOW, COMPANY_ID_DEFAULT, BOARD_ID_DEFAULT);
	}
	
    public PlatformInfo(final int platformVer, final int companyId, final int boardId) {
		this.platformVer = platformVer;
		this.companyId = companyId;
		this.boardId = boardId;
	}

	public int getBoardId() {
		return boardId;
	}

	public void setBoardId(final int boardId) {
		this.boardId = boardId;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(final int companyId) {
		this.companyId = companyId;
	}

	public int getPlatformVer() {
		return platformVer;
	}

	public void setPlatformVer(final int platformVer) {
		this.platformVer = platformVer;
	}

}
