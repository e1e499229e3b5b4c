/*
 * Checks Util_IMLC.checkGenericProperty on GenericProperty_PB messages. A property needs a name, a
 * type and a value in the field that matches its type. Nested properties and list elements are
 * checked the same way. Each refusal is an IllegalArgumentException whose exact message the tests
 * assert.
 */
package edu.umich.imlc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;

import edu.umich.imlc.protocolbuffer.IMLCProtocolBuffer.GenericPropertyType_PB;
import edu.umich.imlc.protocolbuffer.IMLCProtocolBuffer.GenericProperty_PB;

import org.junit.Test;

public class Util_IMLCTest {

	private static GenericProperty_PB.Builder property(String name, GenericPropertyType_PB type) {
		return GenericProperty_PB.newBuilder().setPropertyName(name).setPropertyType(type);
	}

	/**
	 * fail() throws an AssertionError, which is not an IllegalArgumentException, so an accepted
	 * property escapes the catch and fails the test.
	 */
	private static void assertRefused(GenericProperty_PB.Builder property, String message) {
		try {
			Util_IMLC.checkGenericProperty(property.build());
			fail("accepted " + property);
		} catch (IllegalArgumentException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void checkGenericPropertyRefusesMalformedProperties() {
		assertRefused(GenericProperty_PB.newBuilder().setPropertyType(GenericPropertyType_PB.STRING).setStringValue("x"),
				"GenericProperty_PB missing property name");
		assertRefused(GenericProperty_PB.newBuilder().setPropertyName("age").setInt32Value(3),
				"GenericProperty_PB missing property type");
		// A value set in a field other than the declared type's counts as missing: INT32 with only
		// int64Value is refused.
		assertRefused(property("age", GenericPropertyType_PB.INT32).setInt64Value(3),
				"Property with name \"age\" is missing its value of type: INT32");
		// The valid first element passes; the message names the element that lacks its value.
		assertRefused(property("outer", GenericPropertyType_PB.NESTED_PROPERTY_LIST)
				.addNestedPropertyElement(property("ok", GenericPropertyType_PB.BOOLEAN).setBoolValue(true))
				.addNestedPropertyElement(property("inner", GenericPropertyType_PB.BYTES)),
				"Property with name \"inner\" is missing its value of type: BYTES");
		// A nested value without a name is refused with the same message as a top-level property.
		assertRefused(property("outer", GenericPropertyType_PB.NESTED_PROPERTY)
				.setNestedPropertyValue(GenericProperty_PB.newBuilder().setPropertyType(GenericPropertyType_PB.STRING)),
				"GenericProperty_PB missing property name");
	}

	@Test
	public void checkGenericPropertyAcceptsWellFormedProperties() {
		Util_IMLC.checkGenericProperty(property("outer", GenericPropertyType_PB.NESTED_PROPERTY)
				.setNestedPropertyValue(property("photo", GenericPropertyType_PB.BYTES).setBytesValue(ByteString.copyFromUtf8("x")))
				.build());
		// A STRING_LIST with no elements is accepted, so an empty list counts as a present value.
		Util_IMLC.checkGenericProperty(property("names", GenericPropertyType_PB.STRING_LIST).build());
	}
}
