/*
 * Collects data from a SAX parse into one of three targets chosen by the constructor: a list of
 * receipts, a list of categories, or a VoucherState plus static fields on other classes.
 * startElement clears the text buffer and handles attribute-driven elements such as Category,
 * Product, Amount and Item. characters appends element text, and endElement dispatches on the
 * closing tag name with that buffered text. A Product start opens a Receipt that later Voucher and
 * Amount tags fill in, and the Product end numbers it and adds it to the list. Item passes state
 * from its start tag to its end tag through static expect flags on VoucherState, which every
 * handler instance shares.
 */
package app.catalog;

import com.quavinor.simpay.Confirm;
import com.quavinor.simpay.LoginScreen;
import com.quavinor.simpay.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CatalogXmlHandler extends DefaultHandler {
	/**
	 * Receipt under construction between a Product start tag and its end tag; null outside a
	 * product or when the product was skipped.
	 */
	private Receipt currentCatalogItem = null;
	private List<Receipt> catalogItems = null;
	private List<Category> categories = null;
	private Category currentCategory = null;
	private String currentElement = null;
	private VoucherState transactionData = null;

	/**
	 * Title of the most recently opened Category, copied into each later Receipt; empty until the
	 * first Category.
	 */
	private String currentCategoryName = "";
	/**
	 * Counts receipts added so far; each added receipt gets the current value, so the first one
	 * gets 0.
	 */
	private int productCount = 0;

	/**
	 * For parsing receipts: categories gets a private list so Category elements still have
	 * somewhere to go, while transactionData stays null.
	 */
	public CatalogXmlHandler(List<Receipt> catalogueItems) {
		this.catalogItems = catalogueItems;
		this.categories = new ArrayList<Category>();
	}

	/**
	 * The int argument only tells this overload apart from the first and is not read;
	 * transactionData stays null here too.
	 */
	public CatalogXmlHandler(List<Category> categories, int i) {
		this.categories = categories;
		this.catalogItems = new ArrayList<Receipt>();
	}

	/**
	 * Only this constructor sets transactionData, which the field branches of endElement
	 * dereference; categories and catalogItems stay null, so documents with Category or Product
	 * elements need one of the other constructors.
	 */
	public CatalogXmlHandler(VoucherState transactionData) {
		this.transactionData = transactionData;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/**
	 * Holds the text received since the most recent start tag; SAX may call characters several
	 * times for one element, so the pieces are appended and read only at the end tag.
	 */
	private StringBuilder textBuffer = new StringBuilder();

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		textBuffer.append(ch, start, length);
	}

	public void endElement(String uri, String name, String qName) {
		currentElement = qName;
		// The buffer is cleared only at start tags, so a parent's end tag sees the text after its
		// last child's start. For example, with <A><B>x</B>y</A>, the buffer holds "xy" at </A>.
		String text = textBuffer.toString();
		// Empty text and the literal "null" both count as absent, so none of the field branches
		// below run for them; the Product branch further down lies outside this check and still
		// runs.
		if (text != null && (!text.equals("") && !text.equals("null"))) {
			if (currentElement.equals("PhoneNumber1"))
				LoginScreen.extraText = text;

			if (currentElement.equals("CompanyLogo")) {
				// parseInt throws NumberFormatException for non-numeric logo text, and it does so
				// before saveLogo is reached.
				LoginScreen.voucherState = Integer.parseInt(text);
				MainActivity.saveLogo(text);
			}

			// From here on, each tag name maps to one VoucherState setter; tag names and setter
			// names differ, so go by this mapping rather than by the names. TransNo and ELAdress
			// use static setters.
			if (currentElement.equals("Pin"))
				transactionData.setMerchantCategory(text);

			if (currentElement.equals("CoinQR"))
				transactionData.setTransactionType(text);

			// Amount is also read at its start tag, where its first two attributes become receipt
			// lines; here its text sets the authorization key.
			if (currentElement.equals("Amount"))
				transactionData.setAuthorizationKey(text);

			if (currentElement.equals("TransNo"))
				VoucherState.setVoucherNumber(text);

			if (currentElement.equals("ELToken"))
				transactionData.setVoucherId(text);

			if (currentElement.equals("ELAdress"))
				VoucherState.setReference(text);

			if (currentElement.equals("Custom1"))
				transactionData.setPinBlock(text);

			if (currentElement.equals("Custom2"))
				transactionData.setEmvData(text);

			if (currentElement.equals("PinSerial"))
				transactionData.setAid(text);

			if (currentElement.equals("PinBatch"))
				transactionData.setBatchNumber(text);

			if (currentElement.equals("ExpiryDate"))
				transactionData.setDeviceModel(text);

			if (currentElement.equals("StatusCode"))
				transactionData.setBankName(text);

			if (currentElement.equals("StatusDescription"))
				transactionData.setBankCode(text);

			if (currentElement.equals("NewSequence"))
				transactionData.setStan(text);

			if (currentElement.equals("MerchantId"))
				transactionData.setMerchantId(text);

			if (currentElement.equals("Company"))
				transactionData.setMerchantName(text);

			if (currentElement.equals("CompanyCity"))
				transactionData.setInvoiceNo(text);

			if (currentElement.equals("CompanyPhone"))
				transactionData.setApprovalCode(text);

			if (currentElement.equals("CompanyDbaName"))
				transactionData.setTrack2Data(text);

			if (currentElement.equals("TransDate"))
				transactionData.setCardExpiry(text);

			if (currentElement.equals("TransTime"))
				transactionData.setEntryMode(text);

			if (currentElement.equals("ProductVer"))
				transactionData.setReversalCount(text);

			if (currentElement.equals("PromoVer"))
				transactionData.setResponseCode(text);

			if (currentElement.equals("SoftVer"))
				transactionData.setReceiptNumber(text);

			if (currentElement.equals("InvoiceNumber"))
				transactionData.setStatusMessage(text);

			if (currentElement.equals("NSM"))
				transactionData.setDeviceSerial(text);

			if (currentElement.equals("FileData"))
				transactionData.setServiceCode(text);

			if (currentElement.equals("AuthorizationCode"))
				transactionData.setSessionId(text);

			// A value without a decimal point gets ".00" appended, so "25" becomes "25.00", while
			// "25.5" is kept as it is.
			if (currentElement.equals("Balance")) {
				if(text.contains(".")) {
					transactionData.setTraceNumber(text);
				}
				else {
					text = text + ".00";
				}
				transactionData.setTraceNumber(text);
			}

			// The Item start tag armed at most one expect flag from its first attribute; the
			// matching branch stores the text and clears the flag so a later Item is not misread.
			// expectMerchantCountry, expectAmount, expectCurrency and expectTip are not set to
			// true anywhere in this handler.
			if (currentElement.equals("Item")) {
				if (VoucherState.expectCustomerName) {
					transactionData.setCustomerName(text);
					VoucherState.expectCustomerName = false;
				}

				if (VoucherState.expectReceiptEmail) {
					transactionData.setReceiptEmail(text);
					VoucherState.expectReceiptEmail = false;
				}

				// Several flags also copy the text into a second field, such as card holder into
				// aid. Whichever of this Item or PinSerial ends later in the document wins that
				// field.
				if (VoucherState.expectCardHolder) {
					transactionData.setCardHolder(text);
					transactionData.setAid(text);
					VoucherState.expectCardHolder = false;
				}

				if (VoucherState.expectMerchantAddress) {
					transactionData.setMerchantAddress(text);
					transactionData.setBatchNumber(text);
					VoucherState.expectMerchantAddress = false;
				}

				if (VoucherState.expectMerchantPhone) {
					transactionData.setMerchantPhone(text);
					transactionData.setPinBlock(text);
					VoucherState.expectMerchantPhone = false;
				}

				if (VoucherState.expectMerchantCity) {
					transactionData.setMerchantCity(text);
					transactionData.setEmvData(text);

					VoucherState.expectMerchantCity = false;
				}

				if (VoucherState.expectMerchantZip) {
					transactionData.setMerchantZip(text);

					Confirm.displayPad =text;
					VoucherState.expectMerchantZip = false;
				}

				if (VoucherState.expectMerchantCountry) {
					transactionData.setMerchantCountry(text);
					Confirm.placeholderText =text;
					VoucherState.expectMerchantCountry  = false;
				}

				if (VoucherState.expectAmount) {
					transactionData.setAmount(text);
					VoucherState.expectAmount = false;
				}

				if (VoucherState.expectCurrency) {
					transactionData.setCurrency(text);
					VoucherState.expectCurrency = false;
				}

				if (VoucherState.expectTip) {
					transactionData.setTip(text);
					VoucherState.expectTip = false;
				}
			}

			if (currentElement.equals("TerminalId"))
				transactionData.setTerminalId(text);

			if (currentElement.equals("UTK"))
				transactionData.setAuthCode(text);

			if (currentElement.equals("UPK"))
				transactionData.setRrn(text);

			// Voucher text becomes the receipt's notes, and the markers {NWST}, {PHYSP} and {VAMT}
			// anywhere in it set the printed, signed and duplicate flags; outside a product the
			// text is dropped.
			if (currentElement.equals("Voucher")) {
				if (currentCatalogItem != null) {
					currentCatalogItem.setNotes(text);
					if (hasNetworkTag(text))
						currentCatalogItem.setPrinted(true);

					if (hasPhysicalPromo(text))
						currentCatalogItem.setSigned(true);

					if (hasVoucherAmount(text))
							currentCatalogItem.setDuplicate(true);
				}
			}
		}

		// Runs even when the text is empty. The receipt gets its sequence number and is added,
		// then the field is cleared so that Voucher and Amount tags after this product leave it
		// alone. A skipped product leaves the field null, so nothing is added and the counter
		// stays put.
		if (currentElement.equals("Product")) {
			if (currentCatalogItem != null) {
				currentCatalogItem.printReceipt();
				currentCatalogItem.setCopies(productCount);
				productCount++;
				catalogItems.add(currentCatalogItem);
				currentCatalogItem = null;

			}

		}
		// Reset so that no closed tag's name lingers between elements.
		currentElement = "";
	}

	public void startElement(String uri, String localName,
							 String qName, Attributes attributes) {
		textBuffer.setLength(0);
		currentElement = qName;
		// Categories are added at their start tag, so an empty category still appears, in document
		// order.
		if (qName.equals("Category")) {
			currentCategory = new Category();

			// Attributes are read by position: 0 is the title and 2 is the code, with "60" used
			// when fewer than three are present.
			currentCategoryName = attributes.getValue(0);
			currentCategory.setTitle(currentCategoryName);
			if (attributes.getLength() < 3) {
				currentCategory.setCode("60");
			} else {
				currentCategory.setCode(attributes.getValue(2));
			}

			categories.add(currentCategory);
		}

		else if (currentElement.equals("stdToken")) {
			// Attributes 1 and 2 go into static VoucherState fields; attribute 0 is not read.
			VoucherState.setTrack1Data(attributes.getValue(1));
			VoucherState.setTokenDetail(attributes.getValue(2));
		}

		else if (currentElement.equals("debt")) {
			VoucherState.setExpiryDate(attributes.getValue(1));
		}

		else if (currentElement.equals("Product")) {
			// Products whose attribute 1 starts with "EFR" are skipped: no receipt is created, so
			// their nested Voucher and Amount data and their end tag have no effect.
			if(attributes.getValue(1).startsWith("EFR")){

			}else {
				// Attribute 3 must be a whole number or parseInt throws. Positions: 0 title, 1
				// receipt number, 2 date code, 4 footer, 5 total and account id, 6 amount, 7 time.
				// SAX returns null for positions past the attribute count.
				currentCatalogItem = new Receipt(attributes.getValue(0),
						Integer.parseInt(attributes.getValue(3)));
				currentCatalogItem.setTitle(attributes.getValue(0));
				currentCatalogItem.setReceiptNumber(attributes.getValue(1));
				currentCatalogItem.setDate(attributes.getValue(2));

				// With fewer than five attributes the footer falls back to "60", the same default
				// as the category code.
				if (attributes.getLength() < 5) {
					currentCatalogItem.setFooter("60");
				} else {
					String account = attributes.getValue(4);
					currentCatalogItem.setFooter(account);
				}
				currentCatalogItem.setTotal(attributes.getValue(5));


				currentCatalogItem.setAmount(attributes.getValue(6));
				currentCatalogItem.setTime(attributes.getValue(7));
				currentCatalogItem.setAccountId(attributes.getValue(5));

				// A date code equal to any of these 24 two-letter values marks the receipt
				// cancelled; the match is exact and case-sensitive.
				if (currentCatalogItem.getDate().equals("TF")
						|| currentCatalogItem.getDate().equals("TV")
						|| currentCatalogItem.getDate().equals("TE")
						|| currentCatalogItem.getDate().equals("GP")
						|| currentCatalogItem.getDate().equals("VR")
						|| currentCatalogItem.getDate().equals("VA")
						|| currentCatalogItem.getDate().equals("VP")
						|| currentCatalogItem.getDate().equals("EN")
						|| currentCatalogItem.getDate().equals("DO")
						|| currentCatalogItem.getDate().equals("WP")
						|| currentCatalogItem.getDate().equals("OD")
						|| currentCatalogItem.getDate().equals("CD")
						|| currentCatalogItem.getDate().equals("BA")
						|| currentCatalogItem.getDate().equals("SW")
						|| currentCatalogItem.getDate().equals("RW")
						|| currentCatalogItem.getDate().equals("TW")
						|| currentCatalogItem.getDate().equals("BW")
						|| currentCatalogItem.getDate().equals("FD")
						|| currentCatalogItem.getDate().equals("FL")
						|| currentCatalogItem.getDate().equals("EL")
						|| currentCatalogItem.getDate().equals("EC")
						|| currentCatalogItem.getDate().equals("RQ")
						|| currentCatalogItem.getDate().equals("RC")
						|| currentCatalogItem.getDate().equals("DI")
				) {

					currentCatalogItem.setCancelled(true);
				}

				// Uses the title of the most recently opened Category, even if that category has
				// already closed.
				currentCatalogItem.setCardMask(currentCategoryName);

			}
		} else if (!currentElement.equals("Voucher")) {
			if (currentElement.equals("Amount")) {
				if (currentCatalogItem != null) {
					// Both attributes are added as lines only while a receipt is open.
					currentCatalogItem.addLine(attributes.getValue(0));
					currentCatalogItem.addLine(attributes.getValue(1));
				}
			} else if (currentElement.equals("Item")) {
				// Seven flags are cleared first, so each Item arms at most one of them from its
				// attribute 0 code. For example, code "17" arms expectMerchantAddress, and the end
				// tag then stores the text as merchant address and batch number.
				VoucherState.expectCustomerName = false;
				VoucherState.expectReceiptEmail = false;
				VoucherState.expectMerchantAddress = false;
				VoucherState.expectMerchantPhone = false;
				VoucherState.expectMerchantCity = false;
				VoucherState.expectCardHolder = false;
				VoucherState.expectMerchantZip = false;
				if (attributes.getValue(0).equals("5")) {
					VoucherState.expectCustomerName = true;
				}
				if (attributes.getValue(0).equals("6")) {
					VoucherState.expectReceiptEmail = true;
				}
				if (attributes.getValue(0).equals("17")) {
					VoucherState.expectMerchantAddress = true;
				}
				if (attributes.getValue(0).equals("18")) {
					VoucherState.expectMerchantPhone = true;
				}
				if (attributes.getValue(0).equals("19")) {
					VoucherState.expectMerchantCity = true;
				}
				if (attributes.getValue(0).equals("16")) {
					VoucherState.expectCardHolder = true;
				}
				if (attributes.getValue(0).equals("39")) {
					VoucherState.expectMerchantZip = true;
				}
			} else if (currentElement.equals("catelogo") || currentElement.equals("CompanyLogo")) {
				// No attributes are read from logo elements.
			} else if (currentElement.equals("PhoneNumber1")) {
				// No attributes are read from this element.
			}
		}
	}

	/**
	 * Each of these three checks reports whether its marker appears anywhere in the note; the
	 * braces are part of the marker.
	 */
	private boolean hasNetworkTag(String note) {
		int index = -1;
		index = note.indexOf("{NWST}");
		return index != -1;
	}

	private boolean hasPhysicalPromo(String note) {
		int index = -1;
		index = note.indexOf("{PHYSP}");
		return index != -1;
	}

	private boolean hasVoucherAmount(String note) {
		int index = -1;
		index = note.indexOf("{VAMT}");
		return index != -1;
	}

}
