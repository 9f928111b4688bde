/*
 * Adds only a constructor that passes its tokens to HttpTest.
 */
package unnamed;

public class AzrWVDAcsTest extends HttpTest
{
	public AzrWVDAcsTest(String[] tokens)
	{
		super(tokens);
	}
}
