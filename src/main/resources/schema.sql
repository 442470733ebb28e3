-- Tables of the referential service. analyses_<codebss> tables are per qualitometer: data makes them.

-- stations and their links
create table if not exists qualitometres (codequalitometre integer primary key, codebss text, nom text,
  codecommune text, codecontact double precision, codebassinversant double precision,
  codebassinversant2 double precision, codebassinversant3 double precision,
  codebassinversant4 double precision, codeevronix text);
create table if not exists piezometres (codepiezometre integer primary key, codebss text, nom text,
  codecommune text, codecontact integer, codebassinversant double precision, codeevronix text);
create table if not exists pluviometres (codepluviometre integer primary key, codebss text, nom text,
  codecommune text, codecontact integer);
create table if not exists stations_hydro (codestation integer primary key, codebss text, nom text,
  codecommune text, codecontact double precision, codebassinversant double precision,
  codebassinversant2 double precision, codeevronix text, codeentitehydrologique text);
create table if not exists lien_qualito_intervenants (codequalitometre integer, codeintervenant integer, codecontact double precision);
create table if not exists lien_piezo_intervenants (codepiezometre integer, codeintervenant integer, codecontact double precision);
create table if not exists lien_pluvio_intervenants (codepluviometre integer, codeintervenant integer, codecontact double precision);
create table if not exists lien_hydro_intervenants (codestation integer, codeintervenant integer, codecontact double precision);
create table if not exists lien_qualito_reseaux (codequalitometre integer, codereseau double precision);
create table if not exists lien_piezo_reseaux (codepiezometre integer, codereseau integer);
create table if not exists lien_pluvio_reseaux (codepluviometre integer, codereseau integer);
create table if not exists lien_hydro_reseaux (codestation integer, codereseau double precision);
create table if not exists utilisateurs (login text primary key, codecontact double precision);
create table if not exists utilisateurs_habilitations (login text, habilitation text);

-- samples, operations and results
create table if not exists prelevements (numprelevement integer primary key, codesupportprincipal text,
  codemethodefractionprincipal text);
create table if not exists qualitometres_points_operations (codequalitometre integer, supportbiologique double precision,
  methodeanalyse integer, protocolebiologique double precision, contactproducteur double precision,
  contactpreleveur double precision, contactdeterminateur double precision);
create table if not exists qualitometres_points_operations_env (codequalitometre integer, parametre double precision,
  unite double precision);
create table if not exists qualitometres_operations_resultats (codequalitometre integer, codeparametre double precision,
  codeunite double precision);
create table if not exists qualitometres_superpositions (codequalitometre integer, parametre double precision,
  unite double precision);
create table if not exists qualitometres_superpositions_parametres (codequalitometre integer, parametre double precision,
  unite double precision);
create table if not exists analyses_parametres_selections (code text, codeparametre text, codeunite text);
create table if not exists courbes_references_qualito (code text, codeparametre text, codeunite text);
create table if not exists courbes_references_qualito_param (code text, codeparametre text, codeunite text);

-- referentials
create table if not exists analyses_supports (code text primary key, nom text, statut text, datecreation timestamp,
  datemodification timestamp, auteur text, commentaires text, nominternational text);
create table if not exists analyses_fractions (code text primary key, nom text, statut text, datecreation timestamp,
  datemodification timestamp, auteur text, commentaires text, nominternational text, nature text, codesupport text);
create table if not exists methodes (code text primary key, nom text not null, statut text, datecreation timestamp,
  datemodification timestamp, auteur text, reference text, commentaires text, libellelong text,
  nominternational text, actif text);
create table if not exists analyses_unites (code text primary key, nom text, symbole text, statut text,
  datecreation timestamp, datemodification timestamp, auteur text, commentaires text, nominternational text,
  actif text, codesinternes text);
create table if not exists reseaux (codereseau integer primary key, libelle text, mnemonique text, finalite text,
  dce text, commentaire text, codesandre text, aediter text);
create table if not exists analyses_parametres (code text primary key, nom text, statut text, datecreation timestamp,
  datemodification timestamp, auteur text, libellecourt text, libellelong text, definition text, reference text,
  commentaires text, nominternational text, calcule text, nature text, type text, unitereference1 text,
  unitereference2 text, unitereference3 text, codificationsubstancechimique text, actif text, codefraction text,
  codesupportdefault text, bancarise text, codeparametrescalcul text, codecas text, codesinternes text,
  unitereference4 text, unitereference5 text, unitereference6 text, codesise text);
create table if not exists contacts (codecontact integer primary key, nom text, adresse text, codepostal text,
  codecommune text, telephone text, fax text, comptebancaire text, telbureau text, telportable text, email text,
  raisonsocial text, titre text, telephone2 text, commentaire text, codecedex double precision);
create table if not exists bassins_versants (codebv double precision primary key, code text, nom text,
  superficie double precision, commentaire text, parent text);

-- thresholds
create table if not exists analyses_seuils_titres (code integer primary key, libelle text not null, commentaire text,
  codereference text, statut integer);
create table if not exists analyses_seuils (codeparametre text, codeunite text, seuil1 double precision not null,
  seuil2 double precision, seuil3 double precision, seuil4 double precision, typeseuil integer not null,
  typeliste text, typestation text, typefr double precision, codeelement text, saisonnalite double precision,
  codepiscicole integer, classecalcium integer, ph double precision);
create table if not exists piezometres_seuils (codeseuil double precision not null, codebss text not null,
  valeur double precision, couleur double precision, titre text, trait double precision, seuildepassement text,
  mois_01 double precision, mois_02 double precision, mois_03 double precision, mois_04 double precision,
  mois_05 double precision, mois_06 double precision, mois_07 double precision, mois_08 double precision,
  mois_09 double precision, mois_10 double precision, mois_11 double precision, mois_12 double precision);

-- evronix
create table if not exists evronix (code text primary key, nom text, commentaire text);
create table if not exists evronix_etats (id integer primary key, codeevronix text, etat text);

-- contributors
create table if not exists intervenants (codeintervenant integer primary key, nom text, siret text, adresse text,
  codepostal text, codecommune text, telephone text, email text, commentaire text, statut text, domaine text);

-- cities, hydrographic and hydrological entities
create table if not exists communes (code text primary key, nom text, departement text);
create table if not exists entites_hydrographiques (code text primary key, nom text);
create table if not exists entites_hydrologiques (code text primary key, nom text, nature text, etat text, statut text,
  structure text, type text);

-- sandre codes: each nomenclature list under its own field
create table if not exists codes_sandre (champ text not null, code text not null, libelle text, primary key (champ, code));

-- taxons and devices
create table if not exists taxons (code text primary key, nom text, nomlatin text);
create table if not exists appareils (code text primary key, nom text, type text);
