package unnamed;

/**
 * One line of a single-OID section of the trap priority file (TrapPrioirtyReader): the trap OID
 * and the priority it is given. The reader keeps the lines of one section in one list under each
 * of its OIDs, so matcher gives the priority only for this line's own OID, else null.
 */
class condition
{
	private String subject;
	private String objID;
	private String priority;

	public condition(String subject, String objID, String priority)
	{
		this.subject = subject;
		this.objID = objID;
		this.priority = priority;
	}

	public String matcher(String trapID)
	{
		if (objID == null || trapID == null)
			return null;
		if (objID.trim().equals(trapID.trim()))
			return priority;
		return null;
	}
}
