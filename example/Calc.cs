// Sample NUnit fixture for the launcher: one test passes, one fails, one is ignored, one is inconclusive.
using NUnit.Framework;

namespace Calc {
	[TestFixture]
	public class Ops {
		[Test]
		public void Add() { Assert.AreEqual(5, 2 + 3); }

		[Test]
		public void Sub() { Assert.AreEqual(1, 2 - 3); }

		[Test, Ignore("not written yet")]
		public void Mul() { }

		[Test]
		public void Div() { Assert.Inconclusive("no divisor chosen"); }
	}
}
