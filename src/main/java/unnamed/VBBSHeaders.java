/*
 * Groups int fields named for the columns of a per-stream report: start and end time, date, hour,
 * both IP addresses and UPNs, conference id, and stream counts by outcome.
 */
package unnamed;

class VBBSHeaders
{
	int Start_Time;
	int End_Time;
	int Date;
	int Hour;
    int   First_IP_Address;
    int   Second_IP_Address;
    int   Conference_Id;
    int   First_UPN;
    int   Second_UPN;
    int   VBSS_Stream_Count;
    int   VBSS_Poor_Due_To_VideoPostFecplr_Count;
    int   VBSS_Poor_Due_To_VideoLocalFrameLossPercentageAvg_Count;
    int   VBSS_Poor_Due_To_VideoFrameRateAvg_Count;
    int   VBSS_Poor_Stream_Count;
    int   VBSS_Good_Stream_Count;
    int   VBSS_Unclassified_Stream_Count;
}
