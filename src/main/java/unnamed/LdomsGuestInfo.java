package unnamed;

/**
 * Reads the values that the ldm command prints for a guest domain.
 */
public class LdomsGuestInfo {

	/**
	 * Turns a memory size as ldm prints it (a number ending in K, M, G or T, e.g. "8G") into MB;
	 * a bare number is taken as bytes. Text that is no size gives 0.
	 */
	public double getMemoryDt(String memory) {
		try {
			char unit = Character.toUpperCase(memory.charAt(memory.length() - 1));
			if (Character.isDigit(unit)) {
				return Double.parseDouble(memory) / (1024 * 1024);
			}
			double value = Double.parseDouble(memory.substring(0, memory.length() - 1).trim());
			switch (unit) {
			case 'K': return value / 1024;
			case 'M': return value;
			case 'G': return value * 1024;
			case 'T': return value * 1024 * 1024;
			default: return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
