/*
 * Publishes the referential service's operations over RabbitMQ RPC by mapping routing keys to
 * handler methods of many per-domain controllers. The dependency injector builds the single
 * ReferencialController with every domain controller, and initRPC turns their methods into a route
 * table. Each entry pairs a JsValue => String handler with a routing constant from
 * ReferencialRouting and an optional class taken from a JSON reader or model companion. The whole
 * table is returned together with the REFERENTIAL_RPC name and RPC_EXCHANGE, so adding an
 * operation means adding a controller parameter, an import and one tuple here. Within this file
 * the name Unit refers to the imported unit.model.Unit, not scala.Unit.
 */
import javax.inject.{Inject, Singleton}

import altimetricSystem.AltimetricSystemController
import aquifer.AquiferController
import city.controller.CityController
import contact.controller.ContactController
import contact.model.Contact
import contributor.controller.ContributorController
import contributor.model.Contributor
import departments.controller.DepartmentController
import device.DeviceController
import device.model.Device
import fieldMode.FieldModeController
import fr.aquasys.daeau.referentials.city.model.City
import fr.aquasys.daeau.referentials.taxon.model.Taxon
import fr.aquasys.daeau.referentials.evronix.model.EvronixState
import fr.aquasys.rabbitmq.api.RoutingStore.RPC_EXCHANGE
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import fr.aquasys.rabbitmq.api.RPC
import fr.aquasys.utils.CommonReadUtil
import fraction.FractionController
import fraction.model.Fraction
import her.controller.HERController
import hydrographicEntity.controller.HydrographicEntityController
import hydrographicEntity.model.HydrographicEntity
import hydrologicalEntity.controller.HydrologicalEntityController
import hydrologicalEntity.model.HydrologicalEntity
import landmark.LandmarkController
import method.MethodController
import method.model.Method
import network.NetworkController
import network.model.Network
import parameter.ParameterController
import parameter.model.Parameter
import play.api.libs.concurrent.Execution
import play.api.libs.json.JsValue
import qualification.QualificationController
import qualitometerRepresentivness.QualitometerRepresentivnessController
import quality.state.QualitometerQualityController
import remark.RemarkController
import sandre.SandreController
import sandre.model.ReferentialSandreCode
import state.StateController
import stationType.StationTypeController
import status.StatusController
import support.SupportController
import support.model.Support
import taxon.TaxonController
import threshold.ThresholdController
import threshold.model.{PiezometerThreshold, QualityThreshold, Threshold}
import typeStation.TypeStationController
import unit.UnitController
import unit.model.{Unit, UnitInput}
import evronix.model.{Evronix, EvronixInput}
import evronix.{EvronixController, EvronixStateController}
import watershed.controller.WatershedController
import watershed.model.Watershed

/**
 * Marked singleton through javax.inject, so the injector supplies one shared instance of this
 * controller and of its route table source. Every constructor parameter is declared implicit,
 * which puts each injected controller in implicit scope inside the class body. Only the
 * controllers whose methods appear in initRPC take part in routing.
 */
@Singleton
class ReferencialController @Inject()(implicit contributorController: ContributorController,
                                      cityController: CityController,
                                      watershedController: WatershedController,
                                      hydrographicEntityController: HydrographicEntityController,
                                      supportController: SupportController,
                                      parameterController: ParameterController,
                                      unitController: UnitController,
                                      thresholdController: ThresholdController,
                                      methodController: MethodController,
                                      networkController: NetworkController,
                                      statusController: StatusController,
                                      qualificationController: QualificationController,
                                      remarkController: RemarkController,
                                      fractionController: FractionController,
                                      contactController: ContactController,
                                      altimetricSystemController: AltimetricSystemController,
                                      landmarkController: LandmarkController,
                                      departmentController: DepartmentController,
                                      typeStationController: TypeStationController,
                                      aquiferController: AquiferController,
                                      stateController: StateController,
                                      sandreController: SandreController,
                                      qualitometerQualityController: QualitometerQualityController,
                                      fieldModeController: FieldModeController,
                                      hydrologicalEntityController: HydrologicalEntityController,
                                      qualitometerRepresentivnessController: QualitometerRepresentivnessController,
                                      herController: HERController,
                                      evronixController: EvronixController,
                                      evronixStateController: EvronixStateController,
                                      deviceController: DeviceController,
                                      stationTypeController: StationTypeController,
                                      taxonController: TaxonController) extends RPC {
  /**
   * Builds the RPC registration as a fresh tuple on each call, since this is a def: the RPC name,
   * the exchange, and a Seq of (handler, routing key, optional class). Handlers are controller
   * methods passed by name and eta-expanded to JsValue => String, so each must take one JsValue
   * and return a String. The class slot uses getClass on a reader value such as
   * Contributor.codeRead, on a companion such as City, or on evronixStateController.deleteReads
   * for state deletion. None appears on routes like getAll, count and most purge operations.
   * Update for units uses UnitInput.readUpdateUnit rather than the Unit companion, and evronix
   * update uses Evronix.evronixUpdateRead.
   */
  override def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])]) =
    (REFERENTIAL_RPC, RPC_EXCHANGE, Seq(
      (contributorController.get, CONTRIBUTOR_READ, Some(Contributor.codeRead.getClass)),
      (contributorController.getWithSiret, CONTRIBUTOR_READ_BY_SIRET, Some(Contributor.siretRead.getClass)),
      (contributorController.getMax, CONTRIBUTOR_READ_MAX, None),
      (contributorController.getCount, CONTRIBUTOR_COUNT, None),
      (contributorController.getWithId, CONTRIBUTOR_READ_ID, Some(Contributor.idRead.getClass)),
      (contributorController.update, CONTRIBUTOR_UPDATE, Some(Contributor.getClass)),
      (contributorController.create, CONTRIBUTOR_CREATE, Some(Contributor.getClass)),
      (contributorController.getCountDelete, CONTRIBUTOR_COUNT_DELETE, Some(Contributor.idRead.getClass)),
      (contributorController.delete, CONTRIBUTOR_DELETE, Some(Contributor.getClass)),
      (contributorController.purge, CONTRIBUTOR_PURGE, None),
      (contributorController.replace, CONTRIBUTOR_REPLACE, Some(Contributor.replaceIdsRead.getClass)),
      (contributorController.findQualitometerStationContributors, CONTRIBUTOR_QUALITOMETER_ALL_READ, Some(Contributor.idRead.getClass)),
      (contributorController.findPiezometerStationContributors, CONTRIBUTOR_PIEZOMETER_ALL_READ, Some(Contributor.idRead.getClass)),
      (contributorController.findPluviometerStationContributors, CONTRIBUTOR_PLUVIOMETER_ALL_READ, Some(Contributor.idRead.getClass)),
      (contributorController.findHydrologicalStationContributors, CONTRIBUTOR_HYDROLOGICAL_ALL_READ, Some(Contributor.idRead.getClass)),
      (contributorController.getAll, CONTRIBUTOR_ALL_READ, Some(Contributor.codesRead.getClass)),
      (contributorController.findPiezoTypeContributors, CONTRIBUTOR_PIEZO_TYPE_READ, None),
      (contributorController.findPluvioTypeContributors, CONTRIBUTOR_PLUVIO_TYPE_READ, None),
      (contributorController.getStatuts, CONTRIBUTOR_STATUT_ALL_READ, None),
      (contributorController.getDomains, CONTRIBUTOR_DOMAIN_ALL_READ, None),
      (contributorController.getProducers, CONTRIBUTOR_PRODUCER_ALL_READ, None),
      (cityController.get, CITY_READ, Some(City.codeRead.getClass)),
      (cityController.getAll, CITY_ALL_READ, None),
      (cityController.getCount, CITY_COUNT, None),
      (cityController.getCedex, CITY_CEDEX_ALL_READ, None),
      (cityController.update, CITY_UPDATE, Some(City.getClass)),
      (cityController.getCountDelete, CITY_COUNT_DELETE, Some(City.codeRead.getClass)),
      (cityController.delete, CITY_DELETE, Some(City.getClass)),
      (cityController.purge, CITY_PURGE, None),
      (cityController.replace, CITY_REPLACE, Some(City.replaceIdsRead.getClass)),
      (cityController.create, CITY_CREATE, Some(City.getClass)),
      (watershedController.get, WATERSHED_READ, Some(Watershed.idRead.getClass)),
      (watershedController.getStations, WATERSHED_STATIONS_READ, Some(Watershed.idRead.getClass)),
      (watershedController.getAll, WATERSHED_ALL_READ, None),
      (watershedController.getCount, WATERSHED_COUNT, None),
      (watershedController.create, WATERSHED_CREATE, Some(Watershed.getClass)),
      (watershedController.getCountDelete, WATERSHED_COUNT_DELETE, Some(Watershed.idRead.getClass)),
      (watershedController.update, WATERSHED_UPDATE, Some(Watershed.getClass)),
      (watershedController.delete, WATERSHED_DELETE, Some(Watershed.getClass)),
      (watershedController.purge, WATERSHED_PURGE, None),
      (watershedController.replace, WATERSHED_REPLACE, Some(Watershed.replaceIdsRead.getClass)),
      (hydrographicEntityController.get, HYDROGRAPHIC_ENTITY_READ, Some(HydrographicEntity.codeRead.getClass)),
      (hydrographicEntityController.getAll, HYDROGRAPHIC_ENTITY_ALL_READ, None),
      (supportController.getSupports, SUPPORT_ALL_READ, None),
      (supportController.getCount, SUPPORT_COUNT, None),
      (supportController.getSupport, SUPPORT_READ, Some(Support.codeRead.getClass)),
      (supportController.synchronise, REFERENTIAL_SYNCHRONISE_SUPPORT, Some(ReferentialSandreCode.fieldUserReads.getClass)),
      (supportController.create, SUPPORT_CREATE, Some(Support.getClass)),
      (supportController.getCountDelete, SUPPORT_COUNT_DELETE, Some(Support.codeRead.getClass)),
      (supportController.update, SUPPORT_UPDATE, Some(Support.getClass)),
      (supportController.delete, SUPPORT_DELETE, Some(Support.getClass)),
      (supportController.purge, SUPPORT_PURGE, None),
      (supportController.replace, SUPPORT_REPLACE, Some(Support.replaceCodeRead.getClass)),
      (parameterController.getCount, PARAMETER_COUNT, None),
      (parameterController.getParameters, PARAMETER_ALL_READ, None),
      (parameterController.getParameter, PARAMETER_READ, Some(Parameter.codeRead.getClass)),
      (parameterController.create, PARAMETER_CREATE, Some(Parameter.getClass)),
      (parameterController.update, PARAMETER_UPDATE, Some(Parameter.getClass)),
      (parameterController.delete, PARAMETER_DELETE, Some(Parameter.getClass)),
      (parameterController.getCountDelete, PARAMETER_COUNT_DELETE, Some(Parameter.codeRead.getClass)),
      (parameterController.purge, PARAMETER_PURGE, Some(Parameter.userRead.getClass)),
      (parameterController.purgeIsRunning, PARAMETER_PURGE_IS_RUNNING, Some(Parameter.userRead.getClass)),
      (parameterController.replace, PARAMETER_REPLACE, Some(Parameter.replaceCodeRead.getClass)),
      (parameterController.getCalculateParameter, PARAMETER_CALCULATE_ALL_READ, None),
      (unitController.getUnits, UNIT_ALL_READ, None),
      (unitController.getUnit, UNIT_READ, Some(Unit.codeRead.getClass)),
      (unitController.getCount, UNIT_COUNT, None),
      (unitController.create, UNIT_CREATE, Some(Unit.getClass)),
      (unitController.getCountDelete, UNIT_COUNT_DELETE, Some(Unit.codeRead.getClass)),
      (unitController.update, UNIT_UPDATE, Some(UnitInput.readUpdateUnit.getClass)),
      (unitController.delete, UNIT_DELETE, Some(Unit.getClass)),
      (unitController.purge, UNIT_PURGE, None),
      (unitController.replace, UNIT_REPLACE, Some(Unit.replaceCodeRead.getClass)),
      (methodController.getMethods, METHOD_ALL_READ, None),
      (methodController.getCount, METHOD_COUNT, None),
      (methodController.getMethod, METHOD_READ, Some(Method.codeRead.getClass)),
      (methodController.create, METHOD_CREATE, Some(Method.getClass)),
      (methodController.getCountDelete, METHOD_COUNT_DELETE, Some(Method.codeRead.getClass)),
      (methodController.update, METHOD_UPDATE, Some(Method.getClass)),
      (methodController.delete, METHOD_DELETE, Some(Method.getClass)),
      (methodController.purge, METHOD_PURGE, None),
      (methodController.replace, METHOD_REPLACE, Some(Method.replaceCodeRead.getClass)),
      (networkController.getNetworks, NETWORK_ALL_READ, None),
      (networkController.getCount, NETWORK_COUNT, None),
      (networkController.getNetwork, NETWORK_READ, Some(Network.codeRead.getClass)),
      (networkController.getMaxCode, NETWORK_READ_MAX, None),
      (networkController.create, NETWORK_CREATE, Some(Network.getClass)),
      (networkController.getCountDelete, NETWORK_COUNT_DELETE, Some(Network.codeRead.getClass)),
      (networkController.update, NETWORK_UPDATE, Some(Network.getClass)),
      (networkController.delete, NETWORK_DELETE, Some(Network.getClass)),
      (networkController.purge, NETWORK_PURGE, None),
      (networkController.replace, NETWORK_REPLACE, Some(Network.replaceCodeRead.getClass)),
      (thresholdController.getThreshold, THRESHOLD_ALL_READ, None),
      (thresholdController.get, THRESHOLD_READ, Some(QualityThreshold.thresholdIdTypeRead.getClass)),
      (thresholdController.getQualityThreshold, THRESHOLD_QUALITY_READ, Some(QualityThreshold.thresholdIdTypeRead.getClass)),
      (thresholdController.getPiezometerThreshold, THRESHOLD_PIEZOMETER_READ, Some(PiezometerThreshold.piezometerThresholdRead.getClass)),
      (thresholdController.getPiezometerThresholds, THRESHOLD_PIEZOMETER_ALL_READ, None),
      (thresholdController.updateThreshold, THRESHOLD_UPDATE, Some(Threshold.thresholdRead.getClass)),
      (statusController.getStatus, STATUS_ALL_READ, None),
      (qualificationController.getQualifications, QUALIFICATION_ALL_READ, None),
      (remarkController.getRemarks, REMARK_ALL_READ, None),
      (fractionController.getFractions, FRACTION_ALL_READ, None),
      (fractionController.getCount, FRACTION_COUNT, None),
      (fractionController.getFraction, FRACTION_READ, Some(Fraction.codeRead.getClass)),
      (fractionController.create, FRACTION_CREATE, Some(Fraction.getClass)),
      (fractionController.update, FRACTION_UPDATE, Some(Fraction.getClass)),
      (fractionController.getCountDelete, FRACTION_COUNT_DELETE, Some(Fraction.codeRead.getClass)),
      (fractionController.delete, FRACTION_DELETE, Some(Fraction.getClass)),
      (fractionController.purge, FRACTION_PURGE, None),
      (fractionController.replace, FRACTION_REPLACE, Some(Fraction.replaceCodeRead.getClass)),
      (contactController.get, CONTACT_READ, Some(Contact.idRead.getClass)),
      (contactController.getAll, CONTACT_ALL_READ, None),
      (contactController.getCount, CONTACT_COUNT, None),
      (contactController.create, CONTACT_CREATE, Some(Contact.getClass)),
      (contactController.update, CONTACT_UPDATE, Some(Contact.getClass)),
      (contactController.delete, CONTACT_DELETE, Some(Contact.getClass)),
      (contactController.getCountDelete, CONTACT_COUNT_DELETE, Some(Contact.idRead.getClass)),
      (contactController.purge, CONTACT_PURGE, None),
      (contactController.replace, CONTACT_REPLACE, Some(Contact.replaceIdsRead.getClass)),
      (altimetricSystemController.getProductionModes, ALTIMETRIC_SYSTEM_PRODUCTION_MODE_ALL_READ, None),
      (altimetricSystemController.getNatures, ALTIMETRIC_SYSTEM_NATURE_ALL_READ, None),
      (altimetricSystemController.getAltimetricSystem, ALTIMETRIC_SYSTEM_ALTIMETRIC_SYSTEM_ALL_READ, None),
      (landmarkController.getAll, LANDMARK_ALL_READ, None),
      (departmentController.getAll, DEPARTMENT_ALL_READ, None),
      (typeStationController.getQualitometerType, STATION_QUALITOMETER_TYPE_ALL_READ, None),
      (typeStationController.getPiezometerType, STATION_PIEZOMETER_TYPE_ALL_READ, None),
      (aquiferController.getAll, AQUIFER_ALL_READ, None),
      (stateController.getAll, STATE_ALL_READ, None),
      (qualitometerQualityController.getAll, QUALITOMETER_QUALITY_ALL_READ, None),
      (fieldModeController.getAll, FIELD_MODE_ALL_READ, None),
      (hydrologicalEntityController.getAll, HYDROLOGICAL_ENTITY_ALL_READ, None),
      (hydrologicalEntityController.getCount, HYDROLOGICAL_ENTITY_COUNT, None),
      (hydrologicalEntityController.getAllNatures, HYDROLOGICAL_ENTITY_NATURE_ALL_READ, None),
      (hydrologicalEntityController.getAllStates, HYDROLOGICAL_ENTITY_STATE_ALL_READ, None),
      (hydrologicalEntityController.getAllStatus, HYDROLOGICAL_ENTITY_STATUS_ALL_READ, None),
      (hydrologicalEntityController.getAllStructures, HYDROLOGICAL_ENTITY_STRUCTURE_ALL_READ, None),
      (hydrologicalEntityController.getAllTypes, HYDROLOGICAL_ENTITY_TYPE_ALL_READ, None),
      (hydrologicalEntityController.get, HYDROLOGICAL_ENTITY_READ, Some(HydrologicalEntity.codeRead.getClass)),
      (hydrologicalEntityController.update, HYDROLOGICAL_ENTITY_UPDATE, Some(HydrologicalEntity.getClass)),
      (hydrologicalEntityController.create, HYDROLOGICAL_ENTITY_CREATE, Some(HydrologicalEntity.getClass)),
      (hydrologicalEntityController.getCountDelete, HYDROLOGICAL_ENTITY_COUNT_DELETE, Some(HydrologicalEntity.codeRead.getClass)),
      (hydrologicalEntityController.delete, HYDROLOGICAL_ENTITY_DELETE, Some(HydrologicalEntity.getClass)),
      (hydrologicalEntityController.purge, HYDROLOGICAL_ENTITY_PURGE, None),
      (hydrologicalEntityController.replace, HYDROLOGICAL_ENTITY_REPLACE, Some(HydrologicalEntity.replaceCodeRead.getClass)),
      (qualitometerRepresentivnessController.getAll, QUALITOMETER_REPRESENTIVENESS_ALL_READ, None),
      (sandreController.getReferencialSandreCodes, REFERENCIAL_SANDRE_ALL_READ, None),
      (sandreController.getReferencialSandreCode, REFERENCIAL_SANDRE_CODE, Some(ReferentialSandreCode.fieldReads.getClass)),
      (herController.getAll, HER_ALL_READ, None),
      (evronixController.getAllEvronix, EVRONIX_ALL_READ, None),
      (evronixController.getCount, EVRONIX_COUNT, None),
      (evronixController.getEvronix, EVRONIX_READ, Some(EvronixInput.codeReads.getClass)),
      (evronixController.getStations, EVRONIX_STATIONS_READ, Some(EvronixInput.codeReads.getClass)),
      (evronixController.update, EVRONIX_UPDATE, Some(Evronix.evronixUpdateRead.getClass)),
      (evronixController.create, EVRONIX_CREATE, Some(Evronix.getClass)),
      (evronixController.delete, EVRONIX_DELETE, Some(Evronix.getClass)),
      (evronixStateController.getStates, EVRONIX_STATES_READ, Some(CommonReadUtil.codeReads.getClass)),
      (evronixStateController.create, EVRONIX_STATES_CREATE, Some(EvronixState.format.getClass)),
      (evronixStateController.update, EVRONIX_STATES_UPDATE, Some(EvronixState.format.getClass)),
      (evronixStateController.delete, EVRONIX_STATES_DELETE, Some(evronixStateController.deleteReads.getClass)),
      (evronixController.getCountDelete, EVRONIX_COUNT_DELETE, Some(Evronix.codeRead.getClass)),
      (evronixController.purge, EVRONIX_PURGE, None),
      (evronixController.replace, EVRONIX_REPLACE, Some(Evronix.replaceCodeRead.getClass)),
      (deviceController.getDevices, DEVICE_ALL_READ, None),
      (deviceController.getDevice, DEVICE_READ, Some(Device.codeRead.getClass)),
      (stationTypeController.getStationTypes, STATION_TYPE_ALL_READ, None),
      (taxonController.getAll, TAXON_ALL_READ, None),
      (taxonController.get, TAXON_READ, Some(Taxon.readCode.getClass))
    ))

  /**
   * Brings Play's default execution context into the class as an implicit member. As a val it is
   * set once, when the singleton is constructed, so every call made after construction sees the
   * same context.
   */
  implicit val context = Execution.Implicits.defaultContext
}
