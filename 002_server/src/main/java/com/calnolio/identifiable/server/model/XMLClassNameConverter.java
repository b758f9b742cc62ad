/*
 * Rewrites fully qualified Java class names from older package or class names to their current
 * ones, and loads classes under the rewritten name. A static table of old-to-new names is filled
 * once, when the class is initialised, through add, which rejects a key that is already present.
 * convertIfConvertable calls resolveOnce over and over, and each call swaps the longest dotted
 * prefix of the name that has an entry. The loop stops when no prefix matches, and classForName
 * then passes the final name to Class.forName. Because every result is looked up again, entries
 * form chains: a class-level rename is usually followed by a package-level move, and some entries
 * are keyed on names that only earlier hops produce.
 */
package com.calnolio.identifiable.server.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members, so every caller shares the one table. Nothing in the class removes an
 * entry. A mapping added later through the public add therefore lasts as long as the class stays
 * loaded, and from then on it changes what every later lookup returns.
 */
public class XMLClassNameConverter {

    // maps old class or package names to their current names
    private static Map<String, String> map;

    static {
        // The map has to exist before initMap runs, because add reads and writes it. If these two
        // lines were swapped, the first add would throw NullPointerException and class
        // initialisation would fail.
        map = new HashMap<String, String>();
        // Every registration happens here, inside class initialisation. A single duplicate key
        // among the calls below makes the whole class unusable, as the comment at add explains.
        initMap();
    }

    /**
     * Each call registers one exact key: either a full class name, with any $ inner part included,
     * or a package name. The order of the calls has no effect on lookups, because resolveOnce
     * always takes the longest matching key wherever it was added. A new entry takes effect only
     * when, at some hop, it is the longest key that prefixes the current name. Its target must
     * never lead back to the same key through the chain.
     */
    private static void initMap() {
        // A worked chain. "com.calnolio.adam.server.model.license.LicenseNode" maps here to the
        // sarah.server name. The "com.calnolio.sarah.server.model" package key then moves it to
        // sarah.database. The full-name key further down adds ".legacy", giving
        // "com.calnolio.sarah.database.model.license.legacy.LicenseNode". This full-name key wins
        // over the shorter "com.calnolio.adam.server.model" key.
        add("com.calnolio.adam.server.model.license.LicenseNode", "com.calnolio.sarah.server.model.license.LicenseNode");
        // This and the two entries below follow the same route as LicenseNode above. Each goes
        // through sarah.server, then the sarah.server.model package key, then its own legacy entry
        // near the end, so for example this one ends at
        // "com.calnolio.sarah.database.model.license.legacy.LicenseNode9_0".
        add("com.calnolio.adam.server.model.license.LicenseNode9_0", "com.calnolio.sarah.server.model.license.LicenseNode9_0");
        add("com.calnolio.adam.server.model.license.LicenseNode9_1", "com.calnolio.sarah.server.model.license.LicenseNode9_1");
        add("com.calnolio.adam.server.model.license.NewLicenseNode", "com.calnolio.sarah.server.model.license.NewLicenseNode");
        // The result continues through the "com.calnolio.summa.server.model.account" package key to
        // "com.calnolio.summa.database.model.account.CurrencyRoundingErrorAccount".
        add("com.calnolio.summa.server.model.account.RoundingErrorAccount", "com.calnolio.summa.server.model.account.CurrencyRoundingErrorAccount");
        // Two hops. The rename gives "com.calnolio.sarah.server.model.tree.TextDocumentNode", and
        // the sarah.server.model package key then gives
        // "com.calnolio.sarah.database.model.tree.TextDocumentNode".
        add("com.calnolio.sarah.server.model.tree.DescriptionNode", "com.calnolio.sarah.server.model.tree.TextDocumentNode");
        // FileNode2 then moves through the sarah.server.model package key to
        // "com.calnolio.sarah.database.model.tree.FileNode2".
        add("com.calnolio.sarah.server.model.tree.FileNode", "com.calnolio.sarah.server.model.tree.FileNode2");
        // The new simple name still lies under summa.client.parsers, so the parsers package key
        // near the end moves it on to
        // "com.calnolio.summa.parser.sage.officeline.SageOfficeLineStandardJDBCParser".
        add("com.calnolio.summa.client.parsers.sage.officeline.SageOfficeLineJDBCParser", "com.calnolio.summa.client.parsers.sage.officeline.SageOfficeLineStandardJDBCParser");
        // After this rename the "com.calnolio.adam.server.model" package key applies, ending at
        // "com.calnolio.adam.database.model.project.ProjectNode".
        add("com.calnolio.adam.server.model.project.Project", "com.calnolio.adam.server.model.project.ProjectNode");
        // Ends at "com.calnolio.sarah.database.model.tree.TaskableFolderNode" by way of the
        // sarah.server.model package key. The InstanceDocumentCollectionFolder entry further down
        // has the same target and so ends at the same name.
        add("com.calnolio.sarah.server.model.tree.FolderNode", "com.calnolio.sarah.server.model.tree.TaskableFolderNode");
        // The $ part sits inside the last dotted segment, so only this exact key matches it. Three
        // hops follow: the rename, then the sarah.server.model package key, then the
        // MyResourceSymbol entry at the very end. The result is
        // "com.calnolio.identifiable.database.model.util.PersistentMediaDocument$MyResourceSymbol".
        add("com.calnolio.sarah.server.model.util.PersistentMediaDocument$MyResourceIconX", "com.calnolio.sarah.server.model.util.PersistentMediaDocument$MyResourceSymbol");
        // Moves the class out of sarah into summa. The summa.server.model.workspace package key
        // then gives "com.calnolio.summa.database.model.workspace.DeviantYearWorkspaceElement".
        // This full key is longer than the sarah.server.model key, so it is matched first.
        add("com.calnolio.sarah.server.model.workspace.elements.DeviantYearWorkspaceElement", "com.calnolio.summa.server.model.workspace.DeviantYearWorkspaceElement");
        // No key covers any lisa package, so this rename is a single hop and its result is final.
        add("com.calnolio.lisa.doc.embedded.MediaDocumentIconX", "com.calnolio.lisa.doc.embedded.MediaDocumentSymbol");
        // Without this longer key, the businessevent package key would match first and keep the
        // old simple name. With it, the name becomes CategorizedQueryTransactionType and then
        // "com.calnolio.summa.database.model.businessevent.transactiontype.CategorizedQueryTransactionType".
        add("com.calnolio.summa.server.model.businessevent.transactiontype.QueryTransactionType", "com.calnolio.summa.server.model.businessevent.transactiontype.CategorizedQueryTransactionType");

        // These four entries each move a class one package deeper. The legalconsolidation package
        // key then applies, for example giving
        // "com.calnolio.summa.database.model.legalconsolidation.partneraccountconsolidation.PartnerAccountConsolidationBE".
        // Being full names, they win over that shorter package key on the first lookup.
        add("com.calnolio.summa.server.model.legalconsolidation.PartnerAccountConsolidationBE", "com.calnolio.summa.server.model.legalconsolidation.partneraccountconsolidation.PartnerAccountConsolidationBE");
        add("com.calnolio.summa.server.model.legalconsolidation.AccountConsolidationBE", "com.calnolio.summa.server.model.legalconsolidation.accountconsolidation.AccountConsolidationBE");
        add("com.calnolio.summa.server.model.legalconsolidation.InterCompanyConsolidationBE", "com.calnolio.summa.server.model.legalconsolidation.intercompanyconsolidation.InterCompanyConsolidationBE");
        add("com.calnolio.summa.server.model.legalconsolidation.ICProfitEliminationInStocksBE", "com.calnolio.summa.server.model.legalconsolidation.icprofiteliminationinstocks.ICProfitEliminationInStocksBE");
        // Renames the class inside businessevent. The businessevent package key then gives
        // "com.calnolio.summa.database.model.businessevent.PlanningStartValueSynchronizer".
        add("com.calnolio.summa.server.model.businessevent.TimeLevelSynchronizerBusinessEvent", "com.calnolio.summa.server.model.businessevent.PlanningStartValueSynchronizer");

        // shared parsers
        add("com.calnolio.summa.client.parsers.summa.AdvancedSummaExcelParser", "com.calnolio.summa.client.parsers.summa.SummaExcelParser");
        // The target here is itself a key below, so it is never a final result.
        // "...parsers.diamant.DiamantJDBCParser" becomes "...diamant2.DiamantJDBCParser", then
        // "...diamant2.DiamantJDBCPremiumParser". Finally the "com.calnolio.summa.client.parsers"
        // key turns it into "com.calnolio.summa.parser.diamant2.DiamantJDBCPremiumParser".
        add("com.calnolio.summa.client.parsers.diamant.DiamantJDBCParser", "com.calnolio.summa.client.parsers.diamant2.DiamantJDBCParser");
        // Two hops, the rename and then the parsers package key, ending at
        // "com.calnolio.summa.parser.swb.ABABZCO00021ASCIIParser".
        add("com.calnolio.summa.client.parsers.swb.ABABZCO00021Parser", "com.calnolio.summa.client.parsers.swb.ABABZCO00021ASCIIParser");
        // Sapwin parsers
        add("com.calnolio.summa.client.parsers.sap.assets.SAPAssetsAnalysisReportParser", "com.calnolio.summa.client.parsers.sap.r3.assets.SAPAssetsAnalysisReportParser");
        add("com.calnolio.summa.client.parsers.sap.gkvbyprofitcenter.SAPGKVbyProfitCenterParser", "com.calnolio.summa.client.parsers.sap.r3.gkvbyprofitcenter.SAPGKVbyProfitCenterParser");
        add("com.calnolio.summa.client.parsers.sap.SAPUKVParser", "com.calnolio.summa.client.parsers.sap.r3.ukv.SAPUKVParser");
        add("com.calnolio.summa.client.parsers.sap.SAPBILA00Parser", "com.calnolio.summa.client.parsers.sap.r3.susa.SAPBILA00Parser");
        // A name already spelled with diamant2 hits this key on its first lookup. Both routes into
        // this key end at the same summa.parser name.
        add("com.calnolio.summa.client.parsers.diamant2.DiamantJDBCParser", "com.calnolio.summa.client.parsers.diamant2.DiamantJDBCPremiumParser");

        // Ends at "com.calnolio.summa.database.model.financial.calculated.CalculatedPosition"
        // through the financial package key.
        add("com.calnolio.summa.server.model.financial.CalculatedPosition", "com.calnolio.summa.server.model.financial.calculated.CalculatedPosition");
        // After this entry the "com.calnolio.summa.server.model.financial" key moves the class to
        // "com.calnolio.summa.database.model.financial.calculated.specialcalculation.PersistentWorkingDaysCalculationType".
        add("com.calnolio.summa.server.model.financial.specialcalculation.PersistentWorkingDaysCalculationType", "com.calnolio.summa.server.model.financial.calculated.specialcalculation.PersistentWorkingDaysCalculationType");
        // Same pattern as the entry above it, ending at
        // "com.calnolio.summa.database.model.financial.calculated.specialcalculation.PersistentCalendarDaysCalculationType".
        add("com.calnolio.summa.server.model.financial.specialcalculation.PersistentCalendarDaysCalculationType", "com.calnolio.summa.server.model.financial.calculated.specialcalculation.PersistentCalendarDaysCalculationType");
        // The key is already a summa.database name. A name
        // "com.calnolio.summa.server.model.financial.calculated.SpecialCalculationDelegate"
        // reaches it after the financial package key, and both end at
        // "com.calnolio.summa.database.model.financial.calculated.TimeSeriesCalculationDelegate".
        add("com.calnolio.summa.database.model.financial.calculated.SpecialCalculationDelegate", "com.calnolio.summa.database.model.financial.calculated.TimeSeriesCalculationDelegate");
        // The target is already in summa.database, and no key covers that package, so this entry
        // finishes in one hop.
        add("com.calnolio.summa.server.model.financial.specialcalculation.PersistentSpecialCalculationType", "com.calnolio.summa.database.model.financial.calculated.specialcalculation.PersistentTimeSeriesCalculationType");
        // Reached either directly, or from the same class under
        // summa.server.model.financial.calculated.specialcalculation after the financial package
        // key. Both end at the same name as the entry above.
        add("com.calnolio.summa.database.model.financial.calculated.specialcalculation.PersistentSpecialCalculationType", "com.calnolio.summa.database.model.financial.calculated.specialcalculation.PersistentTimeSeriesCalculationType");
        //NewHelp
        add("com.calnolio.adam.server.model.help.HelpProject", "com.calnolio.adam.server.model.help.HelpProjectNode");
        add("com.calnolio.adam.server.model.help.HelpTopic", "com.calnolio.adam.server.model.help.HelpTopicNode");
        add("com.calnolio.adam.server.model.help.HelpTopicRoot", "com.calnolio.adam.server.model.help.HelpTopicRootNode");

        //FirstConsolidation
        add("com.calnolio.summa.server.model.consolidation.LegalEntity", "com.calnolio.summa.server.model.consolidation.AccountingArea");
        // Takes the same four-hop route as the entry above, ending at
        // "...fi.fi_conso2.accountingarea_module.businesslogic.PersistentConsolidationAccountingArea"
        // under summa.database.model.
        add("com.calnolio.summa.server.model.consolidation.ConsolidationLegalEntity", "com.calnolio.summa.server.model.consolidation.ConsolidationAccountingArea");
        // The permission moves into accountingarea_module, then into its api.permission package,
        // and finally through the fi package key. It ends at
        // "com.calnolio.summa.database.model.fi.fi_conso2.accountingarea_module.api.permission.AccountingAreaAccessPermission".
        add("com.calnolio.summa.server.model.consolidation.LegalEntityAccessPermission", "com.calnolio.summa.server.model.consolidation.AccountingAreaAccessPermission");

        // This full-name key is longer than the "com.calnolio.summa.server.model.taxonomy" package
        // key further down. The folder therefore goes to TaskableFolderNode and not into
        // lib.grouprep1_imdb, then continues to
        // "com.calnolio.sarah.database.model.tree.TaskableFolderNode".
        add("com.calnolio.summa.server.model.taxonomy.InstanceDocumentCollectionFolder", "com.calnolio.sarah.server.model.tree.TaskableFolderNode");

        // Becomes BookableAccount and then, through the account package key,
        // "com.calnolio.summa.database.model.account.BookableAccount".
        add("com.calnolio.summa.server.model.account.CurrencyDifferenceAccount", "com.calnolio.summa.server.model.account.BookableAccount");

        // No key covers summa.server.model.salestax or summa.server.model itself. The result
        // therefore stays at "com.calnolio.summa.server.model.salestax.PersistentSalesTax".
        add("com.calnolio.summa.server.model.salestax.SalesTax", "com.calnolio.summa.server.model.salestax.PersistentSalesTax");
        // Unlike SalesTax above, this target lies under summa.server.model.fi, so the fi package
        // key moves it on to "com.calnolio.summa.database.model.fi.fi_salestax.SalesTaxModel".
        add("com.calnolio.summa.server.model.salestax.SalesTaxModel", "com.calnolio.summa.server.model.fi.fi_salestax.SalesTaxModel");

        //currency2
        add("com.calnolio.summa.server.model.businessevent.CurrencyTranslationBE", "com.calnolio.summa.server.model.fi.fi_currency2.businesslogic.historicalrate.PersistentHistoricalRateBE");
        add("com.calnolio.summa.server.model.businessevent.CurrencyTranslationBEDetails", "com.calnolio.summa.server.model.fi.fi_currency2.businesslogic.historicalrate.PersistentHistoricalRateBEDetails");
        add("com.calnolio.summa.server.model.businessevent.CurrencyTranslationBEHandler", "com.calnolio.summa.server.model.fi.fi_currency2.businesslogic.historicalrate.PersistentHistoricalRateJournalHandler");
        add("com.calnolio.summa.server.model.businessevent.HistoricalRate", "com.calnolio.summa.server.model.fi.fi_currency2.businesslogic.historicalrate.PersistentHistoricalRateBERates");
        add("com.calnolio.summa.server.model.currency.CurrencyConversion", "com.calnolio.summa.server.model.fi.fi_currency2.businesslogic.currencyconversion.PersistentCurrencyConversion");
        add("com.calnolio.summa.server.model.currency.CurrencyConversionFolder", "com.calnolio.summa.server.model.fi.fi_currency2.businesslogic.currencyconversion.PersistentCurrencyConversionFolder");

        //conso2-ModelMigration
        add("com.calnolio.summa.server.model.consolidation.LegalEntityFolder", "com.calnolio.summa.server.model.consolidation.AccountingAreaFolder");
        // Goes through OrganisationSubTotal, the organisationelement_module entry for it and
        // PersistentOrganisationSubTotal. The fi package key then gives
        // "com.calnolio.summa.database.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentOrganisationSubTotal".
        add("com.calnolio.summa.server.model.consolidation.hierarchy.ConsolidationSubTotal", "com.calnolio.summa.server.model.consolidation.hierarchy.OrganisationSubTotal");
        // Becomes consolidation.BusinessUnitSubTotal, so it follows that class through
        // accountingarea_module and PersistentBusinessUnitSubTotal before the fi package key.
        add("com.calnolio.summa.server.model.consolidation.ConsolidationSubTotalPlaceHolder", "com.calnolio.summa.server.model.consolidation.BusinessUnitSubTotal");
        // This key already lies under summa.server.model.fi. Being longer than the fi package key,
        // it matches first, and the fi key then moves the new name into summa.database.
        add("com.calnolio.summa.server.model.fi.fi_conso2.ConsolidatableElementHolderManager", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.ConsolidationAreaElementManager");
        // Group reaches PersistentGroup through the group_module entry further down, then moves to
        // summa.database through the fi package key. GroupFolder on the next line takes the same
        // route.
        add("com.calnolio.summa.server.model.fi.fi_conso2.consolidationdimension.Group", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.Group");
        add("com.calnolio.summa.server.model.fi.fi_conso2.consolidationdimension.GroupFolder", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.GroupFolder");
        // This and the next three entries land in group_module consolidationdimension. Matching
        // Persistent entries further down pick them up next, and the fi key finishes them. For
        // example, this one ends at
        // "com.calnolio.summa.database.model.fi.fi_conso2.group_module.businesslogic.consolidationdimension.PersistentConsolidationDimension".
        add("com.calnolio.summa.server.model.fi.fi_conso2.consolidationdimension.ConsolidationDimension", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationdimension.ConsolidationDimension");
        add("com.calnolio.summa.server.model.fi.fi_conso2.consolidationdimension.ConsolidationDimensionElement", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationdimension.ConsolidationDimensionElement");
        add("com.calnolio.summa.server.model.fi.fi_conso2.consolidationdimension.ConsolidationDimensionElementFolder", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationdimension.ConsolidationDimensionElementFolder");
        add("com.calnolio.summa.server.model.fi.fi_conso2.consolidationdimension.ConsolidationDimensionFolder", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationdimension.ConsolidationDimensionFolder");
        //abstract persistence implement
        add("com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationarea.ConsolidationArea", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationarea.PersistentConsolidationArea");
        add("com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationarea.ConsolidationAreaFolder", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationarea.PersistentConsolidationAreaFolder");
        add("com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationarea.ConsolidationUnit", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationarea.PersistentConsolidationUnit");
        add("com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationarea.ConsolidationUnitGroup", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationarea.PersistentConsolidationUnitGroup");
        add("com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationdimension.ConsolidationDimension", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationdimension.PersistentConsolidationDimension");
        add("com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationdimension.ConsolidationDimensionElement", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationdimension.PersistentConsolidationDimensionElement");
        add("com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationdimension.ConsolidationDimensionElementFolder", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationdimension.PersistentConsolidationDimensionElementFolder");
        add("com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationdimension.ConsolidationDimensionFolder", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.consolidationdimension.PersistentConsolidationDimensionFolder");
        add("com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.Group", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.PersistentGroup");
        add("com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.GroupFolder", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.PersistentGroupFolder");

        // Only the classes listed here leave the consolidation package. Each target is picked up
        // by the matching Persistent entry below and then by the fi package key.
        add("com.calnolio.summa.server.model.consolidation.AccountingArea", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.AccountingArea");
        add("com.calnolio.summa.server.model.consolidation.ConsolidationAccountingArea", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.ConsolidationAccountingArea");
        add("com.calnolio.summa.server.model.consolidation.BusinessUnit", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.BusinessUnit");
        add("com.calnolio.summa.server.model.consolidation.BusinessUnitGroup", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.BusinessUnitGroup");
        add("com.calnolio.summa.server.model.consolidation.AccountingAreaFolder", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.AccountingAreaFolder");
        add("com.calnolio.summa.server.model.consolidation.BusinessUnitSubTotal", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.BusinessUnitSubTotal");
        add("com.calnolio.summa.server.model.consolidation.AccountingAreaAccessPermission", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.AccountingAreaAccessPermission");
        // This permission leaves accountingarea_module again through the entry that puts it in
        // group_module api.permission. It ends at
        // "com.calnolio.summa.database.model.fi.fi_conso2.group_module.api.permission.ConsolidationAreaAccessPermission".
        add("com.calnolio.summa.server.model.consolidation.ConsolidationAreaAccessPermission", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.ConsolidationAreaAccessPermission");
        //abstract persistence implement
        add("com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.AccountingArea", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.PersistentAccountingArea");
        add("com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.ConsolidationAccountingArea", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.PersistentConsolidationAccountingArea");
        add("com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.BusinessUnit", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.PersistentBusinessUnit");
        add("com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.BusinessUnitGroup", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.PersistentBusinessUnitGroup");
        add("com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.AccountingAreaFolder", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.PersistentAccountingAreaFolder");
        add("com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.BusinessUnitSubTotal", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.PersistentBusinessUnitSubTotal");

        // Four hops: OrganisationFolder in hierarchy, then OrganisationFolder in
        // organisationelement_module, then PersistentOrganisationFolder, then the fi package key.
        // ConsolidationGroup on the next line follows the same route through the OrganisationGroup
        // entries.
        add("com.calnolio.summa.server.model.consolidation.hierarchy.ConsolidationFolder", "com.calnolio.summa.server.model.consolidation.hierarchy.OrganisationFolder");
        add("com.calnolio.summa.server.model.consolidation.hierarchy.ConsolidationGroup", "com.calnolio.summa.server.model.consolidation.hierarchy.OrganisationGroup");
        // This and the four entries below move hierarchy references into
        // organisationelement_module. Matching Persistent entries further down pick each one up,
        // for example PersistentAccountingAreaReference here, before the fi package key applies.
        add("com.calnolio.summa.server.model.consolidation.hierarchy.AccountingAreaReference", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.AccountingAreaReference");
        add("com.calnolio.summa.server.model.consolidation.hierarchy.BusinessUnitGroupIndividual", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.BusinessUnitGroupIndividual");
        add("com.calnolio.summa.server.model.consolidation.hierarchy.BusinessUnitGroupReference", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.BusinessUnitGroupReference");
        add("com.calnolio.summa.server.model.consolidation.hierarchy.BusinessUnitReference", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.BusinessUnitReference");
        add("com.calnolio.summa.server.model.consolidation.hierarchy.ConsolidationAccountingAreaReference", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.ConsolidationAccountingAreaReference");
        add("com.calnolio.summa.server.model.consolidation.hierarchy.OrganisationFolder", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.OrganisationFolder");
        add("com.calnolio.summa.server.model.consolidation.hierarchy.OrganisationGroup", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.OrganisationGroup");
        add("com.calnolio.summa.server.model.consolidation.hierarchy.OrganisationSubTotal", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.OrganisationSubTotal");
        // The three structure classes go to childsupport and then straight to summa.database
        // through the fi package key, since no Persistent entry exists for them.
        add("com.calnolio.summa.server.model.consolidation.hierarchy.structure.CopyStructureChildSupport", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.childsupport.CopyStructureChildSupport");
        add("com.calnolio.summa.server.model.consolidation.hierarchy.structure.CustomStructureChildSupport", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.childsupport.CustomStructureChildSupport");
        add("com.calnolio.summa.server.model.consolidation.hierarchy.structure.NoStructureChildSupport", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.childsupport.NoStructureChildSupport");
        // This name needs four mapped hops. It goes to
        // businesslogic.OrganisationElementAccessPermission, then permissions, then
        // api.permission, then the fi key. It ends at
        // "com.calnolio.summa.database.model.fi.fi_conso2.organisationelement_module.api.permission.OrganisationElementAccessPermission".
        add("com.calnolio.summa.server.model.consolidation.hierarchy.ConsolidatableHierarchyAccessPermission", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.OrganisationElementAccessPermission");
        // A name already in businesslogic enters the chain here and still reaches the
        // api.permission entry further down.
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.OrganisationElementAccessPermission", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.permissions.OrganisationElementAccessPermission");

        // These two entries change only the spelling of one class name each. The fi package key
        // then moves the result into summa.database.
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.childsupport.CopySeperatedStructureChildSupport","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.childsupport.CopySeparatedStructureChildSupport");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.childsupport.CustomSeperatedStructureChildSupport","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.childsupport.CustomSeparatedStructureChildSupport");

        // AssistantNode continues through the consolidatedstatement_module key further down to
        // ScriptProgramNode. From there it goes to summa.server.apps and ends as
        // "com.calnolio.summa.database.apps.ScriptProgramNode".
        add("com.calnolio.summa.server.model.fi.consolidated_financial_statement.AssistantNode","com.calnolio.summa.server.model.fi.fi_conso2.consolidatedstatement_module.businesslogic.AssistantNode");
        // This is also the second hop of the fi.ConsolidatedFinancialStatementNode entry further
        // down, and the fi package key finishes both.
        add("com.calnolio.summa.server.model.fi.consolidated_financial_statement.ConsolidatedFinancialStatementNode","com.calnolio.summa.server.model.fi.fi_conso2.consolidatedstatement_module.businesslogic.ConsolidatedFinancialStatementNode");

        // Longer than the changeevent package key, so the class moves to the report package
        // instead. The report key then gives
        // "com.calnolio.summa.database.model.report.changeevent.ChangeEventReportConfig".
        add("com.calnolio.summa.server.model.changeevent.report.ChangeEventReportConfig", "com.calnolio.summa.server.model.report.changeevent.ChangeEventReportConfig");


        // Every target in this block is the last conso2 rename. Each then takes one final hop
        // through the fi package key, for example to
        // "...summa.database.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentConsolidationUnitStornoReference".
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.OrganisationGroup", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentOrganisationGroup");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.OrganisationFolder", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentOrganisationFolder");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.OrganisationSubTotal", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentOrganisationSubTotal");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.AccountingAreaReference","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentAccountingAreaReference");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.ConsolidationAccountingAreaReference","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentConsolidationAccountingAreaReference");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.BusinessUnitReference","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentBusinessUnitReference");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.BusinessUnitGroupReference","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentBusinessUnitGroupReference");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.BusinessUnitGroupIndividual","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentBusinessUnitGroupIndividual");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.ConsolidationAreaReference","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentConsolidationAreaReference");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.ConsolidationUnitGroupReference","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentConsolidationUnitGroupReference");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.ConsolidationUnitGroupIndividual","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentConsolidationUnitGroupIndividual");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.ConsolidationUnitGroupAuto","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentConsolidationUnitGroupAuto");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.ConsolidationUnitReference","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentConsolidationUnitReference");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.ConsolidationUnitStornoReference","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentConsolidationUnitStornoReference");
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.ResidualValue","com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.PersistentResidualValue");

        // These three permission keys match names that earlier entries produce inside
        // businesslogic. Their api.permission targets then move to summa.database through the fi
        // package key.
        add("com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.businesslogic.permissions.OrganisationElementAccessPermission", "com.calnolio.summa.server.model.fi.fi_conso2.organisationelement_module.api.permission.OrganisationElementAccessPermission");
        // Moves the class out of accountingarea_module and into group_module.
        add("com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.ConsolidationAreaAccessPermission", "com.calnolio.summa.server.model.fi.fi_conso2.group_module.api.permission.ConsolidationAreaAccessPermission");
        add("com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.AccountingAreaAccessPermission", "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.api.permission.AccountingAreaAccessPermission");

        // Takes three hops: into consolidated_financial_statement, then into the
        // consolidatedstatement_module entry above, then through the fi package key to
        // summa.database.
        add("com.calnolio.summa.server.model.fi.ConsolidatedFinancialStatementNode", "com.calnolio.summa.server.model.fi.consolidated_financial_statement.ConsolidatedFinancialStatementNode");

        add("com.calnolio.summa.server.model.fi.fi_conso2.consolidatedstatement_module.businesslogic.AssistantNode", "com.calnolio.summa.server.programlibrary.ScriptProgramNode");
        add("com.calnolio.summa.server.programlibrary.ScriptProgramNode", "com.calnolio.summa.server.apps.ScriptProgramNode");
        // TaskableAppNode becomes AppProgramNode, then server.apps.AppNode through the next entry.
        // The AppNode key near the end then gives "com.calnolio.summa.database.apps.AppNode".
        add("com.calnolio.summa.server.model.fi.fi_conso2.consolidatedstatement_module.businesslogic.TaskableAppNode", "com.calnolio.summa.server.programlibrary.AppProgramNode");
        add("com.calnolio.summa.server.programlibrary.AppProgramNode", "com.calnolio.summa.server.apps.AppNode");

        // "com.calnolio.summa.server.programlibrary.Program" takes five lookups. It becomes
        // DefaultProgramClass, then DefaultConstructionPlan, then DefaultBlueprint in server.apps.
        // The "com.calnolio.summa.server.apps" package key moves it to database.apps. The
        // DefaultBlueprint key near the end gives
        // "com.calnolio.sarah.database.apps.DefaultBlueprint".
        add("com.calnolio.summa.server.programlibrary.Program", "com.calnolio.summa.server.programlibrary.DefaultProgramClass");
        add("com.calnolio.summa.server.programlibrary.DefaultProgramClass", "com.calnolio.summa.server.apps.DefaultConstructionPlan");
        add("com.calnolio.summa.server.apps.DefaultConstructionPlan", "com.calnolio.summa.server.apps.DefaultBlueprint");

        // Five hops: ProgramClassFolder, ConstructionPlanFolder, BlueprintFolder, the
        // summa.server.apps package key, and the BlueprintFolder entry near the end. The result is
        // "com.calnolio.sarah.database.apps.BlueprintFolder".
        add("com.calnolio.summa.server.programlibrary.ProgramFolder", "com.calnolio.summa.server.programlibrary.ProgramClassFolder");
        add("com.calnolio.summa.server.programlibrary.ProgramClassFolder", "com.calnolio.summa.server.apps.ConstructionPlanFolder");
        add("com.calnolio.summa.server.apps.ConstructionPlanFolder", "com.calnolio.summa.server.apps.BlueprintFolder");

        // No key covers the programlibrary package, so only listed classes leave it. These four
        // land in summa.server.apps and then, through that package key, in summa.database.apps,
        // for example "com.calnolio.summa.database.apps.AppWorkspace".
        add("com.calnolio.summa.server.programlibrary.AppProgramWorkspace", "com.calnolio.summa.server.apps.AppWorkspace");
        add("com.calnolio.summa.server.programlibrary.ProgramLibrary", "com.calnolio.summa.server.apps.Apps");
        add("com.calnolio.summa.server.programlibrary.ScriptProgramWorkspace", "com.calnolio.summa.server.apps.ScriptAppWorkspace");
        add("com.calnolio.summa.server.programlibrary.ProgramElementProvider", "com.calnolio.summa.server.apps.AppProvider");
        // The rename stays in etl.fsa, and the summa.server.etl package key then gives
        // "com.calnolio.summa.database.etl.fsa.AppETLProcessNode".
        add("com.calnolio.summa.server.etl.fsa.ProgramETLProcessNode","com.calnolio.summa.server.etl.fsa.AppETLProcessNode");
        // Ends in summa.database.model.susaimport through the susaimport package key.
        add("com.calnolio.summa.server.model.susaimport.LNProgramDataSource","com.calnolio.summa.server.model.susaimport.LNAppDataSource");

        // Ends in summa.database.model.workspace through the workspace package key.
        add("com.calnolio.summa.server.model.workspace.ProgramLibraryWorkspaceElement", "com.calnolio.summa.server.model.workspace.AppsWorkspaceElement");

        // Three hops: PersistentConstructionPlanMetaInformation,
        // PersistentBlueprintMetaInformation through the next entry, then the sarah.server.model
        // package key. The result is
        // "com.calnolio.sarah.database.model.apps.PersistentBlueprintMetaInformation".
        add("com.calnolio.sarah.server.model.programlibrary.PersistentProgramClassMetaInformation", "com.calnolio.sarah.server.model.apps.PersistentConstructionPlanMetaInformation");
        add("com.calnolio.sarah.server.model.apps.PersistentConstructionPlanMetaInformation", "com.calnolio.sarah.server.model.apps.PersistentBlueprintMetaInformation");
        // ProgramClass goes through ConstructionPlan to Blueprint, and the sarah.server.model key
        // then gives "com.calnolio.sarah.database.model.apps.Blueprint".
        add("com.calnolio.sarah.server.model.programlibrary.ProgramClass", "com.calnolio.sarah.server.model.apps.ConstructionPlan");
        add("com.calnolio.sarah.server.model.apps.ConstructionPlan", "com.calnolio.sarah.server.model.apps.Blueprint");
        // This key and apps.App share the value PersistentApp. Repeated values are allowed, and
        // both end at "com.calnolio.sarah.database.model.apps.PersistentApp".
        add("com.calnolio.sarah.server.model.programlibrary.ProgramElement", "com.calnolio.sarah.server.model.apps.PersistentApp");
        add("com.calnolio.sarah.server.model.apps.App", "com.calnolio.sarah.server.model.apps.PersistentApp");
        add("com.calnolio.sarah.server.model.programlibrary.ProgramSupportingFolderElement", "com.calnolio.sarah.server.model.apps.AppSupportingFolderElement");

        //FirstConsolidation-Partner
        add("com.calnolio.summa.server.model.legalEntityPartner.LegalEntityPartner", "com.calnolio.summa.server.model.fi.fi_conso2.partner_module.api.LegalEntityPartnerItem");
        add("com.calnolio.summa.server.model.legalEntityPartner.LegalEntityPartnerFolder", "com.calnolio.summa.server.model.fi.fi_conso2.partner_module.businesslogic.PersistentLegalEntityPartnerFolder");

        // No key covers the fastclose package. These two classes move to smartaccounting and then
        // through that package key into summa.database.model.smartaccounting.
        add("com.calnolio.summa.server.model.fastclose.FastCloseTreeConfiguration", "com.calnolio.summa.server.model.smartaccounting.SmartAccountingTreeConfiguration");
        add("com.calnolio.summa.server.model.fastclose.FastCloseFinancialStatementNode", "com.calnolio.summa.server.model.smartaccounting.SmartAccountingFinancialStatementNode");

        // Two hops into the library package. Repository becomes RepositoryNode, then
        // "com.calnolio.lib.app_repository_imdb.ide.RepositoryNode". No key covers that package,
        // so the chain stops there.
        add("com.calnolio.summa.server.model.repository.ide.Repository", "com.calnolio.summa.server.model.repository.ide.RepositoryNode");
        // from summa to the library
        add("com.calnolio.summa.server.model.repository.ide.RepositoryNode", "com.calnolio.lib.app_repository_imdb.ide.RepositoryNode");
        // Takes the same two-hop route as Repository, ending at
        // "com.calnolio.lib.app_repository_imdb.ide.BranchNode".
        add("com.calnolio.summa.server.model.repository.ide.Checkout", "com.calnolio.summa.server.model.repository.ide.BranchNode");
        // from summa to the library
        add("com.calnolio.summa.server.model.repository.ide.BranchNode", "com.calnolio.lib.app_repository_imdb.ide.BranchNode");

        // A single hop each: no key covers either target's package, so these client actions stop
        // in lib.app_repository_client.
        add("com.calnolio.summa.client.sections.ideproject.chipbase.CreateRepositoryUserAction", "com.calnolio.lib.app_repository_client.chipbase.CreateRepositoryUserAction");

        add("com.calnolio.summa.client.sections.ideproject.checkout.CreateCheckoutUserAction", "com.calnolio.lib.app_repository_client.branch.CreateBranchUserAction");
        //migrate serverside from summa to lib
        add("com.calnolio.summa.server.model.taxonomy", "com.calnolio.lib.grouprep1_imdb");
        // This longer key gives the same result the package key above would give. The DebitCredit
        // entries that follow then apply to the renamed names. For example
        // "...taxonomy.valueentries.PersistentInstanceDocumentValueEntryDecimalDebitCredit" ends
        // at
        // "com.calnolio.lib.grouprep1_imdb.valueentries.PersistentInstanceDocumentValueEntryDecimal".
        add("com.calnolio.summa.server.model.taxonomy.valueentries", "com.calnolio.lib.grouprep1_imdb.valueentries");
        // These keys also match names already written in the lib package, and their targets are
        // final.
        add("com.calnolio.lib.grouprep1_imdb.valueentries.PersistentInstanceDocumentValueEntryDecimalDebitCredit", "com.calnolio.lib.grouprep1_imdb.valueentries.PersistentInstanceDocumentValueEntryDecimal");
        add("com.calnolio.lib.grouprep1_imdb.valueentries.PersistentInstanceDocumentValueEntryLocalCurrencyDebitCredit", "com.calnolio.lib.grouprep1_imdb.valueentries.PersistentInstanceDocumentValueEntryLocalCurrency");
        add("com.calnolio.lib.grouprep1_imdb.valueentries.PersistentInstanceDocumentValueEntrySingleItemDebitCredit", "com.calnolio.lib.grouprep1_imdb.valueentries.PersistentInstanceDocumentValueEntrySingleItem");

        // migrate the client side from summa to lib
        add("com.calnolio.summa.client.sections.taxonomy", "com.calnolio.lib.grouprep1_client");
        // No key covers summa.shared or lib.grouprep1_shared, so these two are single hops.
        add("com.calnolio.summa.shared.etl.reportbook.ReportBookDeleteValuesTransformerElement", "com.calnolio.lib.grouprep1_shared.etl.ReportBookDeleteValuesTransformerElement");
        add("com.calnolio.summa.shared.etl.reportbook.ReportBookLoadValuesTransformerElement", "com.calnolio.lib.grouprep1_shared.etl.ReportBookLoadValuesTransformerElement");

        // This is reached from
        // "com.calnolio.summa.client.sections.taxonomy.TaxonomyConfigurationUserActions$NewGroupReportingUserAction"
        // through the client package key above. The inner class part stays inside the last
        // segment, so the full key matches.
        add("com.calnolio.lib.grouprep1_client.TaxonomyConfigurationUserActions$NewGroupReportingUserAction", "com.calnolio.lib.grouprep1_client.useraction.create.NewGroupReportingUserAction");
        // Reached from the TaxonomyConfigurationUserActions$NewEBalanceUserAction client name by
        // the same route as the entry above.
        add("com.calnolio.lib.grouprep1_client.TaxonomyConfigurationUserActions$NewEBalanceUserAction", "com.calnolio.lib.grouprep1_client.useraction.create.NewEBalanceUserAction");

        //classes moved from server.communication to servlet.communication
        add("com.calnolio.sarah.server.communication.framework.AbstractIMDBServlet", "com.calnolio.sarah.servlet.communication.framework.AbstractIMDBServlet");
        add("com.calnolio.sarah.server.communication.framework.DatabaseAccessFunction", "com.calnolio.sarah.servlet.communication.framework.DatabaseAccessFunction");
        // These three package keys move whole subpackages of sarah.server.communication into
        // sarah.servlet.
        add("com.calnolio.sarah.server.communication.imdb", "com.calnolio.sarah.servlet.communication.imdb");
        add("com.calnolio.sarah.server.communication.plain", "com.calnolio.sarah.servlet.communication.plain");
        add("com.calnolio.sarah.server.communication.service", "com.calnolio.sarah.servlet.communication.service");
        // This key is longer than "com.calnolio.sarah.server.model" below, so autoexecute goes to
        // sarah.servlet and not sarah.database.
        add("com.calnolio.sarah.server.model.autoexecute", "com.calnolio.sarah.servlet.model.autoexecute");

        // Likewise this class wins over the shorter "com.calnolio.sarah.server.servlet" key and
        // goes to sarah.servlet instead of sarah.database.
        add("com.calnolio.sarah.server.servlet.imdb.task.WatchedTasksModelGenerator", "com.calnolio.sarah.servlet.imdb.task.WatchedTasksModelGenerator");

        //new packages after the move to separate servlet package
        add("com.calnolio.sarah.server.web.activation", "com.calnolio.sarah.servlet.web.activation");
        add("com.calnolio.sarah.server.web.excel", "com.calnolio.sarah.servlet.web.excel");
        add("com.calnolio.sarah.server.web.info", "com.calnolio.sarah.servlet.web.info");
        add("com.calnolio.sarah.server.web.job", "com.calnolio.sarah.servlet.web.job");
        add("com.calnolio.sarah.server.web.login", "com.calnolio.sarah.servlet.web.login");
        add("com.calnolio.sarah.server.web.res", "com.calnolio.sarah.servlet.web.res");
        add("com.calnolio.sarah.server.web.session", "com.calnolio.sarah.servlet.web.session");

        //new package structures
        add("com.calnolio.sarah.server.admin", "com.calnolio.sarah.database.admin");
        add("com.calnolio.sarah.server.license", "com.calnolio.sarah.database.license");
        add("com.calnolio.sarah.server.misc", "com.calnolio.sarah.database.misc");
        // Many class entries above produce names under sarah.server.model, such as the tree,
        // license, util and apps renames, and this key moves them on to sarah.database.model.
        add("com.calnolio.sarah.server.model", "com.calnolio.sarah.database.model");
        add("com.calnolio.sarah.server.modelaccess", "com.calnolio.sarah.database.modelaccess");
        add("com.calnolio.sarah.server.notification", "com.calnolio.sarah.database.notification");
        add("com.calnolio.sarah.server.permission", "com.calnolio.sarah.database.permission");
        add("com.calnolio.sarah.server.report", "com.calnolio.sarah.database.report");
        add("com.calnolio.sarah.server.service", "com.calnolio.sarah.database.service");
        // Moves the whole servlet package to database, apart from the WatchedTasksModelGenerator
        // class, whose longer key above sends it to sarah.servlet.
        add("com.calnolio.sarah.server.servlet", "com.calnolio.sarah.database.servlet");
        add("com.calnolio.sarah.server.task", "com.calnolio.sarah.database.task");

        // An old "com.calnolio.sarah.server.model.user.eventsource.IsReadOnlyUserChange" reaches
        // this key after the sarah.server.model package key.
        add("com.calnolio.sarah.database.model.user.eventsource.IsReadOnlyUserChange",
                "com.calnolio.sarah.database.model.user.eventsource.DatabaseAccessRoleChange");

        // No key covers summa.server.model itself, so its subpackages are listed one by one. A
        // subpackage missing from the list, such as consolidation, salestax or repository, keeps
        // its server name unless a class entry moves it.
        add("com.calnolio.summa.server.accountvalue", "com.calnolio.summa.database.accountvalue");
        // Receives the server.apps names produced by the programlibrary entries above.
        // DefaultBlueprint and BlueprintFolder then move on to sarah through the entries near the
        // end.
        add("com.calnolio.summa.server.apps", "com.calnolio.summa.database.apps");
        add("com.calnolio.summa.server.etl", "com.calnolio.summa.database.etl");
        add("com.calnolio.summa.server.model._message", "com.calnolio.summa.database.model._message");
        add("com.calnolio.summa.server.model.account", "com.calnolio.summa.database.model.account");
        add("com.calnolio.summa.server.model.automaticbooking", "com.calnolio.summa.database.model.automaticbooking");
        add("com.calnolio.summa.server.model.balancedeltalegacy", "com.calnolio.summa.database.model.balancedeltalegacy");
        add("com.calnolio.summa.server.model.biintegration", "com.calnolio.summa.database.model.biintegration");
        add("com.calnolio.summa.server.model.businessevent", "com.calnolio.summa.database.model.businessevent");
        add("com.calnolio.summa.server.model.changeevent", "com.calnolio.summa.database.model.changeevent");
        add("com.calnolio.summa.server.model.connection", "com.calnolio.summa.database.model.connection");
        add("com.calnolio.summa.server.model.dashboard", "com.calnolio.summa.database.model.dashboard");
        add("com.calnolio.summa.server.model.datalevel", "com.calnolio.summa.database.model.datalevel");
        add("com.calnolio.summa.server.model.dom", "com.calnolio.summa.database.model.dom");
        add("com.calnolio.summa.server.model.excel", "com.calnolio.summa.database.model.excel");
        // This is the last hop for every conso2, currency2 and fi_salestax target above, because
        // all of them still start with summa.server.model.fi.
        add("com.calnolio.summa.server.model.fi", "com.calnolio.summa.database.model.fi");
        add("com.calnolio.summa.server.model.financial", "com.calnolio.summa.database.model.financial");
        add("com.calnolio.summa.server.model.imdb", "com.calnolio.summa.database.model.imdb");
        add("com.calnolio.summa.server.model.importwarehouse", "com.calnolio.summa.database.model.importwarehouse");
        add("com.calnolio.summa.server.model.legalconsolidation", "com.calnolio.summa.database.model.legalconsolidation");
        add("com.calnolio.summa.server.model.legalEntityPartner", "com.calnolio.summa.database.model.legalEntityPartner");
        add("com.calnolio.summa.server.model.multidimensional", "com.calnolio.summa.database.model.multidimensional");
        add("com.calnolio.summa.server.model.nameandattributes", "com.calnolio.summa.database.model.nameandattributes");
        add("com.calnolio.summa.server.model.position", "com.calnolio.summa.database.model.position");
        add("com.calnolio.summa.server.model.publishing", "com.calnolio.summa.database.model.publishing");
        // Also finishes the ChangeEventReportConfig chain above, whose rename puts it under this
        // package.
        add("com.calnolio.summa.server.model.report", "com.calnolio.summa.database.model.report");
        add("com.calnolio.summa.server.model.rql", "com.calnolio.summa.database.model.rql");
        add("com.calnolio.summa.server.model.script", "com.calnolio.summa.database.model.script");
        add("com.calnolio.summa.server.model.smartaccounting", "com.calnolio.summa.database.model.smartaccounting");
        add("com.calnolio.summa.server.model.state", "com.calnolio.summa.database.model.state");
        add("com.calnolio.summa.server.model.statistic", "com.calnolio.summa.database.model.statistic");
        add("com.calnolio.summa.server.model.stylesheet", "com.calnolio.summa.database.model.stylesheet");
        add("com.calnolio.summa.server.model.susaimport", "com.calnolio.summa.database.model.susaimport");
        add("com.calnolio.summa.server.model.user", "com.calnolio.summa.database.model.user");
        add("com.calnolio.summa.server.model.workspace", "com.calnolio.summa.database.model.workspace");
        add("com.calnolio.summa.server.model.yeartodate", "com.calnolio.summa.database.model.yeartodate");
        add("com.calnolio.summa.server.modelutil", "com.calnolio.summa.database.modelutil");
        add("com.calnolio.summa.server.notification", "com.calnolio.summa.database.notification");

        // These two keys are longer than the summa.server.apps key, so they match first, but they
        // give the same names that key would give.
        add("com.calnolio.summa.server.apps.AppNode", "com.calnolio.summa.database.apps.AppNode");
        add("com.calnolio.summa.server.apps.ScriptProgramNode", "com.calnolio.summa.database.apps.ScriptProgramNode");

        // No key covers summa.server itself, so each class directly in that package needs its own
        // entry to reach summa.database.
        add("com.calnolio.summa.server.DummyObfuscationCheck", "com.calnolio.summa.database.DummyObfuscationCheck");
        add("com.calnolio.summa.server.PersistentUserDefinedParameterWrapper",
                "com.calnolio.summa.database.PersistentUserDefinedParameterWrapper");
        add("com.calnolio.summa.server.model.AbstractTransactionCategoryHandler",
                "com.calnolio.summa.database.model.AbstractTransactionCategoryHandler");
        // Classes sitting directly in summa.server.model need one entry each, since no key covers
        // that package and a package key would also move every unlisted subpackage.
        add("com.calnolio.summa.server.model.AccountDataType", "com.calnolio.summa.database.model.AccountDataType");
        add("com.calnolio.summa.server.model.AccountHierarchyType", "com.calnolio.summa.database.model.AccountHierarchyType");
        add("com.calnolio.summa.server.model.Colour", "com.calnolio.summa.database.model.Colour");
        add("com.calnolio.summa.server.model.ConnectionNode", "com.calnolio.summa.database.model.ConnectionNode");
        add("com.calnolio.summa.server.model.DebitCredit", "com.calnolio.summa.database.model.DebitCredit");
        add("com.calnolio.summa.server.model.DebugSettingsManager", "com.calnolio.summa.database.model.DebugSettingsManager");
        add("com.calnolio.summa.server.model.DefaultAccountTransactionCategoryHandler",
                "com.calnolio.summa.database.model.DefaultAccountTransactionCategoryHandler");
        add("com.calnolio.summa.server.model.DirectoryNodeTypes", "com.calnolio.summa.database.model.DirectoryNodeTypes");
        add("com.calnolio.summa.server.model.DomainManagerToLastDomainIDLegacyHelper",
                "com.calnolio.summa.database.model.DomainManagerToLastDomainIDLegacyHelper");
        add("com.calnolio.summa.server.model.FinancialValueHolderSplitUpType",
                "com.calnolio.summa.database.model.FinancialValueHolderSplitUpType");
        add("com.calnolio.summa.server.model.FormulaFormatting", "com.calnolio.summa.database.model.FormulaFormatting");
        add("com.calnolio.summa.server.model.PeriodType", "com.calnolio.summa.database.model.PeriodType");
        add("com.calnolio.summa.server.model.PostingTransactionTypeType",
                "com.calnolio.summa.database.model.PostingTransactionTypeType");
        add("com.calnolio.summa.server.model.PostingType", "com.calnolio.summa.database.model.PostingType");
        add("com.calnolio.summa.server.model.QueryTransactionTypeType",
                "com.calnolio.summa.database.model.QueryTransactionTypeType");
        add("com.calnolio.summa.server.model.RQLSummaPermissionManager", "com.calnolio.summa.database.model.a");
        add("com.calnolio.summa.server.model.SummaIdentifiableFinder", "com.calnolio.summa.database.model.SummaIdentifiableFinder");
        add("com.calnolio.summa.server.model.SummaIndexManager", "com.calnolio.summa.database.model.SummaIndexManager");
        add("com.calnolio.summa.server.model.SummaKillingVetoerMessageManager",
                "com.calnolio.summa.database.model.SummaKillingVetoerMessageManager");
        add("com.calnolio.summa.server.model.SummaNavigationPointFactory",
                "com.calnolio.summa.database.model.SummaNavigationPointFactory");
        add("com.calnolio.summa.server.model.SummaRoot", "com.calnolio.summa.database.model.SummaRoot");
        add("com.calnolio.summa.server.model.TimeSeries", "com.calnolio.summa.database.model.TimeSeries");
        add("com.calnolio.summa.server.model.TransactionCategoryHandler", "com.calnolio.summa.database.model.TransactionCategoryHandler");
        add("com.calnolio.summa.server.model.TransactionCategoryPositionHandler",
                "com.calnolio.summa.database.model.TransactionCategoryPositionHandler");
        add("com.calnolio.summa.server.model.ValueHolderSplitUpType",
                "com.calnolio.summa.database.model.ValueHolderSplitUpType");
        add("com.calnolio.summa.server.model.YearToDate", "com.calnolio.summa.database.model.YearToDate");
        // The adam package keys are the last hop for the help and project renames above. The adam
        // license names never reach them, because their longer class keys send them to sarah
        // first.
        add("com.calnolio.adam.server.model", "com.calnolio.adam.database.model");
        add("com.calnolio.adam.server.notification", "com.calnolio.adam.database.notification");
        add("com.calnolio.adam.server.util", "com.calnolio.adam.database.util");

        // Finishes every parser rename above, and no key covers summa.parser.
        add("com.calnolio.summa.client.parsers", "com.calnolio.summa.parser");

        // These packages go to servlet rather than database, and no shorter key competes with any
        // of them.
        add("com.calnolio.summa.server.communication", "com.calnolio.summa.servlet.communication");
        add("com.calnolio.summa.server.model.exportservice", "com.calnolio.summa.servlet.model.exportservice");
        add("com.calnolio.summa.server.model.structureio", "com.calnolio.summa.servlet.model.structureio");
        add("com.calnolio.summa.server.web", "com.calnolio.summa.servlet.web");
        add("com.calnolio.adam.server.communication", "com.calnolio.adam.servlet.communication");

        // Reached from sarah.server names after the sarah.server.model key, and from the adam
        // license entries at the top. LicenseNode10 has no adam entry, so only sarah names reach
        // it.
        add("com.calnolio.sarah.database.model.license.LicenseNode", "com.calnolio.sarah.database.model.license.legacy.LicenseNode");
        add("com.calnolio.sarah.database.model.license.NewLicenseNode", "com.calnolio.sarah.database.model.license.legacy.NewLicenseNode");
        add("com.calnolio.sarah.database.model.license.LicenseNode9_0", "com.calnolio.sarah.database.model.license.legacy.LicenseNode9_0");
        add("com.calnolio.sarah.database.model.license.LicenseNode9_1", "com.calnolio.sarah.database.model.license.legacy.LicenseNode9_1");
        add("com.calnolio.sarah.database.model.license.LicenseNode10", "com.calnolio.sarah.database.model.license.legacy.LicenseNode10");

        // Reached after the summa.server.apps package key. The chain ends here because no key
        // covers sarah.database.apps.
        add("com.calnolio.summa.database.apps.DefaultBlueprint", "com.calnolio.sarah.database.apps.DefaultBlueprint");
        add("com.calnolio.summa.database.apps.BlueprintFolder", "com.calnolio.sarah.database.apps.BlueprintFolder");

        // A single hop: the only summa.client keys that cover whole packages are parsers and
        // sections.taxonomy, and neither matches this name.
        add("com.calnolio.summa.client.sections.apps.action.NewProgramInstanceInTreeUserAction",
                "com.calnolio.summa.client.apps.action.NewProgramInstanceInTreeUserAction");
        // An old "com.calnolio.sarah.server.model.user.UserFolder" reaches this key through the
        // sarah.server.model package key.
        add("com.calnolio.sarah.database.model.user.UserFolder", "com.calnolio.user.database.model.UserFolder");
        // Like UserFolder above, an old sarah.server.model.user name reaches these keys through
        // the package key. For example, FavoriteFolder ends at
        // "com.calnolio.user.database.model.FavoriteFolder".
        add("com.calnolio.sarah.database.model.user.UserGroupFolder", "com.calnolio.user.database.model.UserGroupFolder");
        add("com.calnolio.sarah.database.model.user.FavoriteFolder", "com.calnolio.user.database.model.FavoriteFolder");
        // The $ inner part stays inside the last segment, so these keys match only these exact
        // classes. Their identifiable targets are final, since no key covers that package.
        add("com.calnolio.sarah.database.model.util.PersistentMediaDocument$MyFile",
                "com.calnolio.identifiable.database.model.util.PersistentMediaDocument$MyFile");
        add("com.calnolio.sarah.database.model.util.PersistentMediaDocument$MyResourceSymbol",
                "com.calnolio.identifiable.database.model.util.PersistentMediaDocument$MyResourceSymbol");
        add("com.calnolio.sarah.database.model.util.PersistentMediaDocument$MyImage",
                "com.calnolio.identifiable.database.model.util.PersistentMediaDocument$MyImage");

    }

    /**
     * Registers one mapping from oldName to newName. A key already present throws
     * IllegalStateException. Inside the static initializer that surfaces as
     * ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
     * Values may repeat and may themselves be keys. A key only ever matches as whole dotted
     * segments of a name, so a key ending in a dot or cutting through a segment never applies.
     */
    public static void add(String oldName, String newName) {
        // The check runs before put, so on a duplicate the existing mapping stays in place when
        // the exception leaves.
        if (map.containsKey(oldName)) {
            throw new IllegalStateException("snh: key already exists:" + oldName);
        }
        // A null newName would be stored, but resolveOnce reads a null result as no mapping. Such
        // a key would match nothing, yet a second add for it would still throw.
        map.put(oldName, newName);
    }

    /**
     * Loads the class under its fully converted name through Class.forName, which uses this
     * class's loader and initialises the loaded class. It throws ClassNotFoundException when the
     * final name cannot be found. The cast to Class<T> is unchecked, so T is whatever the caller's
     * context infers, and a mismatch shows up only where the result is used.
     */
    public static <T> Class<T> classForName(String className) throws ClassNotFoundException {
        return (Class<T>) Class.forName(convertIfConvertable(className));
    }

    // applies the mappings repeatedly until no further mapping matches
    public static String convertIfConvertable(String className) {
        // Each pass resolves one hop, and className always holds the last non-null result. A name
        // with no mapped prefix comes back unchanged, and null comes back as null. If the table ever
        // maps a name back to itself or round to an earlier one, this loop does not end.
        String current = className;
        // Trace for "com.calnolio.adam.server.model.help.HelpTopic". The first pass gives
        // "com.calnolio.adam.server.model.help.HelpTopicNode", and the second gives
        // "com.calnolio.adam.database.model.help.HelpTopicNode". The third pass returns null, so
        // the loop ends and the second-pass name is returned.
        while (current != null) {
            className = current;
            current = resolveOnce(className);
        }
        return className;
    }

    // replaces the longest mapped dotted prefix of className, or returns null if none is mapped
    private static String resolveOnce(String className) {
        // split takes a regular expression, so the dot is escaped; a bare "." would match every
        // character. A $ is not split on, so an inner class stays one segment. split drops
        // trailing empty strings, so a name ending in dots loses them from the parts.
        List<String> parts = Arrays.asList(className.split("\\."));
        // Longest prefix first, so a full class key beats its package key. For
        // "com.calnolio.sarah.server.model.autoexecute.X", the autoexecute key matches before
        // "com.calnolio.sarah.server.model" is tried.
        for (int size = parts.size(); size > 0; size--) {
            // For
            // "com.calnolio.summa.server.model.fi.fi_conso2.group_module.businesslogic.PersistentGroup"
            // there are ten parts. Sizes ten to seven find no key, and size six builds
            // "com.calnolio.summa.server.model.fi", which matches.
            String key = String.join(".", parts.subList(0, size));
            // A missing key and a key stored with a null value both come back as null here, and
            // both are skipped.
            String mapped = map.get(key);
            if (mapped != null) {
                // The prefix text is swapped for the new name and the tail is kept. Key
                // "com.calnolio.summa.server.model.fi" turns
                // "com.calnolio.summa.server.model.fi.fi_conso2.accountingarea_module.businesslogic.PersistentAccountingArea"
                // into
                // "com.calnolio.summa.database.model.fi.fi_conso2.accountingarea_module.businesslogic.PersistentAccountingArea".
                return className.replace(key, mapped);
            }
        }
        // Returning null is how convertIfConvertable learns that no further hop exists.
        return null;
    }
}
